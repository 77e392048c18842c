/*
 * Pulls file details out of Android URIs (extension, numeric media id, MIME type and stored path),
 * mostly by querying the ContentResolver and falling back to parsing the URI text. getFileInfo
 * ties the others together: it runs one query for name and size, then calls getIdForUri,
 * getMimeType and getExtensionFromFileName to fill a FileInfo. getMediaUri goes the other way and
 * builds a MediaStore content URI from an id. Each cursor is closed in a finally block. Most query
 * failures are logged and turned into null, -1, an empty string or a partly filled FileInfo
 * instead of being thrown.
 */
package com.garbelix.operations.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

/**
 * Utility class for working with URI (Uniform Resource Identifier).
 * This class provides methods to extract information from URIs,
 * such as file names, MIME types, IDs, and real file paths.
 * 
 */
public class UriHelper {
    private static final String TAG = "UriHelper";
    
    /**
     * 获取URI对应文件的扩展名
     *
     * @param context 上下文
     * @param uri     文件URI
     * @return 文件扩展名，如jpg、png、mp4等
     */
    public static String getExtensionFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        
        // Holds the extension found so far; it stays empty or becomes null when a step finds none,
        // and that triggers the next fallback.
        String absoluteFilePath = "";
        
        // 如果是content uri，尝试获取其文件名
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                String[] projection = {MediaStore.MediaColumns.DISPLAY_NAME};
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                // A null or empty cursor leaves the value empty, so the path fallback below runs.
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                    // If the provider lacks this column, the index is -1 and getString throws; the
                    // catch logs it and the fallbacks still run.
                    String fileName = cursor.getString(nameIndex);
                    
                    // 从文件名中提取扩展名
                    absoluteFilePath = getExtensionFromFileName(fileName);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "Error querying content URI: " + uri, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        
        // 如果通过ContentResolver获取失败，尝试使用Uri的路径部分
        if (TextUtils.isEmpty(absoluteFilePath)) {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                // For example, a path of "/storage/DCIM/a.JPG" yields "jpg".
                absoluteFilePath = getExtensionFromFileName(path);
            }
        }
        
        // 如果仍然获取不到，尝试使用uri.toString()
        if (TextUtils.isEmpty(absoluteFilePath)) {
            absoluteFilePath = getExtensionFromFileName(uri.toString());
        }
        
        return absoluteFilePath;
    }
    
    /**
     * 从文件名中提取扩展名
     * 
     * @param fileName 文件名
     * @return 扩展名，不包含点号
     */
    public static String getExtensionFromFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        
        int lastDotIndex = fileName.lastIndexOf('.');
        // No dot, or a dot as the last character, gives null: "photo." gives null, while
        // "archive.tar.gz" gives "gz" because only the last dot counts.
        if (lastDotIndex == -1 || lastDotIndex >= fileName.length() - 1) {
            return null;
        }
        
        return fileName.substring(lastDotIndex + 1).toLowerCase();
    }

    /**
     * Tries to read the id from the URI text first, and queries the _ID column only when that text
     * is not a number and the scheme is content; -1 means neither worked.
     */
    public static long getIdForUri(Context context, Uri uri) {
        if (uri == null) {
            return -1;
        }
        String segment = uri.getLastPathSegment();
        if (TextUtils.isEmpty(segment)) {
            return -1;
        }
        String[] path = segment.split(":");
        // A segment like "image:1234" splits on the colon and the part after it, 1234, is used; a
        // plain segment like "1234" is used whole.
        String id = path.length > 1 ? path[1] : segment;
        long realId = -1;
        try {
            realId = Long.parseLong(id);
        } catch (Exception e) {
            // A non-numeric segment on a non-content URI skips the query and returns -1.
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(
                            uri,
                            new String[]{MediaStore.MediaColumns._ID},
                            null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                        // A provider without an _ID column leaves the result at -1.
                        if (idIndex > -1) {
                            realId = cursor.getLong(idIndex);
                        }
                    }
                } catch (Exception e2) {
                    LogUtils.e(TAG, "Error querying URI for ID: " + uri, e2);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return realId;
    }

    public static Uri getMediaUri(long id, String mimeType) {
        Uri uri = "video".equals(mimeType) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return ContentUris.withAppendedId(uri, id);
    }
    
    /**
     * 获取URI对应文件的MIME类型
     *
     * @param context 上下文
     * @param uri     文件URI
     * @return MIME类型，如image/jpeg、image/png、video/mp4等
     */
    public static String getMimeType(Context context, Uri uri) {
        // getType returns null when the resolver knows no type; nothing here catches errors, so a
        // failing resolver throws to the caller.
        String mimeType = context.getContentResolver().getType(uri);
        LogUtils.i(TAG, "mimeType:" + mimeType);
        return mimeType;
    }

    public static FileInfo getFileInfo(Context context, Uri uri) {
        FileInfo fileInfo = new FileInfo();
        
        if (uri == null) {
            Log.e(TAG, "getFileInfo: uri is null");
            return fileInfo;
        }
        
        Cursor cursor = null;
        try {
            // 首先尝试通过ContentResolver获取基本信息
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // Name, size and id are filled only when the query returns a row; the id comes from
            // getIdForUri's own parsing or query, not from this cursor.
            if (cursor != null && cursor.moveToFirst()) {
                // 获取ID
                fileInfo.id = getIdForUri(context, uri);
                
                // 获取文件名
                int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                // Checking both the index and isNull keeps the "" default when the column is
                // missing or empty.
                if (nameIndex != -1 && !cursor.isNull(nameIndex)) {
                    fileInfo.displayName = cursor.getString(nameIndex);
                }
                
                // 获取文件大小
                int sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                if (sizeIndex != -1 && !cursor.isNull(sizeIndex)) {
                    fileInfo.fileSize = cursor.getLong(sizeIndex);
                }
            }
            
            // 获取MIME类型
            fileInfo.mimeType = getMimeType(context, uri);
            
            // 从文件名获取扩展名
            fileInfo.extension = getExtensionFromFileName(fileInfo.displayName);
            
        } catch (Exception e) {
            // Fields set before the failure are kept; for example, if getMimeType throws, mimeType
            // and extension keep their "" defaults.
            LogUtils.e(TAG, "Error getting file info for URI: " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        // extension is null, not "", when no display name was found or the name has no usable dot,
        // because getExtensionFromFileName returns null for those cases.
        return fileInfo;
    }
    public static class FileInfo {
        /**
         * -1 means no id could be found.
         */
        public long id = -1;
        public long fileSize = 0;
        public String displayName = "";
        public String extension = "";
        public String mimeType = "";
        
        /**
         * 判断当前文件是否为图片
         * @return true: 是图片，false: 不是图片
         */
        public boolean isImage() {
            // mimeType can be null when the resolver knows no type, and then the file is not
            // treated as an image.
            return mimeType != null && mimeType.startsWith("image/");
        }
        
        /**
         * 判断当前文件是否为视频
         * @return true: 是视频，false: 不是视频
         */
        public boolean isVideo() {
            // Only the type prefix is matched, so "video/mp4" and "video/quicktime" both count.
            return mimeType != null && mimeType.startsWith("video/");
        }
        
        @Override
        public String toString() {
            return "FileInfo{" +
                    "displayName='" + displayName + '\'' +
                    ", id=" + id +
                    ", fileSize=" + fileSize +
                    ", extension='" + extension + '\'' +
                    ", mimeType='" + mimeType + '\'' +
                    '}';
        }
    }

    //根据Uri来获取真正的路径
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        // Reads the DATA column of the first row and returns "" on any exception.
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // A null cursor throws NullPointerException here, and a missing column throws
            // IllegalArgumentException; both are caught and give "".
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // The result is not checked, so an empty cursor makes getString throw, which is also
            // caught and gives "".
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            return path;
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
    }
}
