/*
 * Builds every SDK folder under a single "gpcsdk" root. Caches, temporary and shared files go
 * under the app's cache folder, which the system may clear. Logs and data go under the files
 * folder, which persists. Every getter makes the folder it names on each call and returns its
 * absolute path. All getters read the context that onPreInit stored, so they must not run before
 * it.
 */
package com.garbelix.sdk.utils.modules;

import java.io.File;

/**
 * Where the SDK keeps its files: caches and temporary files under the app's cache folder, logs
 * and data under its files folder. Folders are made when asked for.
 */
public class PathModule extends BaseModule {

    private static final String ROOT = "gpcsdk";

    /**
     * The content provider through which shared media files are handed to other apps.
     */
    public static class FileProviderEntity {

        private final String authority;
        private final String directory;

        public FileProviderEntity(String authority, String directory) {
            this.authority = authority;
            this.directory = directory;
        }

        public String getAuthority() {
            return authority;
        }

        public String getDirectory() {
            return directory;
        }
    }

    /**
     * Joins each name onto the parent in order, then makes the whole chain. For example, (cache,
     * "gpcsdk", "temp") gives <cache>/gpcsdk/temp. mkdirs does nothing when the folder already
     * exists, and the path is returned either way.
     */
    private static String dir(File parent, String... names) {
        File file = parent;
        for (String name : names) {
            file = new File(file, name);
        }
        file.mkdirs();
        return file.getAbsolutePath();
    }

    public String getCacheRootDir() {
        return dir(context.getCacheDir(), ROOT);
    }

    public String getTempDir() {
        return dir(context.getCacheDir(), ROOT, "temp");
    }

    public String getLogStrogeDir() {
        return dir(context.getFilesDir(), ROOT, "log");
    }

    /**
     * Ends with a separator, so a folder name can be appended.
     */
    public String getDataCachePath() {
        return dir(context.getFilesDir(), ROOT, "data") + File.separator;
    }

    public String getDataCacheFilePath(String directory, String fileName) {
        // Makes the folder but not the file. Directory "x" with file "a.json" gives
        // <files>/gpcsdk/data/x/a.json.
        return dir(new File(getDataCachePath()), directory) + File.separator + fileName;
    }

    public String getAgreementSigningResponseCachePath() {
        // Unlike getDataCachePath, this returns no trailing separator.
        return dir(new File(getDataCachePath()), "agreement_signing");
    }

    public String getHttpResponseCachePath() {
        return dir(context.getCacheDir(), ROOT, "http");
    }

    public FileProviderEntity getShareMediaFileProvider() {
        // The authority is the package name plus ".gpcsdk.fileprovider", so "com.example.game"
        // gives "com.example.game.gpcsdk.fileprovider". It must equal the authority of the
        // provider declared in the app for shared URIs to resolve.
        return new FileProviderEntity(context.getPackageName() + ".gpcsdk.fileprovider",
                dir(context.getCacheDir(), ROOT, "share"));
    }
}
