/*
 * Uploads a file on the shared network executor and reports progress, failure or the resulting URL
 * to an OnUploadResourceListener. uploadFile converts the file info, sends images through
 * compression and other files through a size check. It then uploads directly when the result is
 * under MAX_SIZE, or starts the multipart chain of CreateMultipartCallback, UploadPartCallback and
 * CompleteMultipartCallback. uploadImageResource instead compresses an image into a temporary file
 * and sends it through the V2 storage service. The last submitted task is kept in future, which
 * cancel and taskIsDone act on.
 */
package com.garbelix.operations.service;

import android.content.Context;
import android.net.Uri;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.service.network.NetworkExcutor;
import com.garbelix.operations.migrate.utils.FileHelper;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.service.bean.CreateMutipartUploadResult;
import com.garbelix.operations.service.net.AbsoluteFileSystemPathMultipartFormDataFile;
import com.garbelix.operations.service.net.HTTPRequest;
import com.garbelix.operations.service.net.MultipartFormDataFile;
import com.garbelix.operations.service.net.UploadFileInfoMultipartFormDataFile;
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ;
import com.garbelix.operations.storagev2.IStorageServiceV2;
import com.garbelix.operations.storagev2.StorageServiceAGImplV2;
import com.garbelix.operations.storagev2.bean.StorageUploaderBean;
import com.garbelix.operations.storagev2.listener.StorageUploaderListener;
import com.garbelix.operations.utils.IO;
import com.garbelix.operations.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;

public class UploadResourceService {
    private static final String TAG = "UploadResourceService";
    private final Context context;
    /**
     * Package-private so the multipart callbacks in this package can reach it as
     * service.storageService.
     */
    IStorageService storageService;
    private IStorageServiceV2 storageServiceV2;

    /**
     * Holds only the most recently submitted task; each upload call overwrites it, so cancel and
     * taskIsDone ignore earlier tasks.
     */
    private Future<?> future;

    /**
     * Compared with sizes in KB. For example, 3,000,000 bytes / 1024 = 2929 KB, which is below
     * 5120 and so takes the direct path, while 6 MB = 6144 KB goes multipart.
     */
    private static final int MAX_SIZE = 5 * 1024; // 直接上传的文件大小上限，单位KB

    public UploadResourceService(Context ctx) {
        context = ctx;

        storageService = new StorageServiceAGImp();
        storageServiceV2 = new StorageServiceAGImplV2();
    }

    /**
     * Best effort: the abort result is ignored and any exception is only logged, so the callers
     * still reach listener.onFailure afterwards.
     */
    final void abortMutipartPart(final String token,
                                 final CreateMutipartUploadResult createResult) {
        LogUtils.i(TAG, "abortMutipartPart");
        try {
            storageService.abortMutipartPart(token, createResult, new IStorageService.OnAbortMutipartUploadCallback() {
                @Override
                public void onResult(GPCException exception) {
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    /**
     * Tries the content URI through the ContentResolver first and falls back to opening the
     * absolute path as a file. Returns null when both attempts fail.
     */
    private InputStream getFileInputStream(final MultipartFormDataFile file) {
        InputStream is = null;

        try {
            LogUtils.d(TAG, "getFileInputStream uri :" + file.getUri());
            is = context.getContentResolver().openInputStream(file.getUri());

            // openInputStream can return null without throwing, and that case also falls through
            // to the path attempt.
            if (is != null) {
                return is;
            }
        } catch (Exception e1) {
            LogUtils.i(TAG, "", e1);
            is = null;
        }

        try {
            LogUtils.d(TAG, "getFileInputStream path :" + file.getAbsolutePath());
            File img = new File(file.getAbsolutePath());
            is = new FileInputStream(img);
        } catch (Exception e1) {
            LogUtils.i(TAG, "", e1);
        }
        return is;
    }

    /**
     * A null map gives an empty result and null entries are skipped. Internal files are wrapped by
     * absolute path, all others by their info object, and the keys are kept.
     */
    private Map<String, MultipartFormDataFile> transform(final Map<String, UploadFileInfoJ> uploads) {
        Map<String, MultipartFormDataFile> convertProcessorUploads = new HashMap<>();
        if (uploads != null) {
            Iterator<String> iterator = uploads.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                UploadFileInfoJ infoJ = uploads.get(key);
                if (infoJ != null) {
                    MultipartFormDataFile file =
                            infoJ.isInternalFile() ?
                                    new AbsoluteFileSystemPathMultipartFormDataFile(infoJ) :
                                    new UploadFileInfoMultipartFormDataFile(infoJ);
                    convertProcessorUploads.put(key, file);
                }
            }
        }
        return convertProcessorUploads;
    }

    private void uploadImage(final MultipartFormDataFile uploadFile,
                             final String scene, final OnUploadResourceListener listener) {
        LogUtils.i(TAG, "uploadImage");
        HTTPRequest.Companion.CompressImageResult compressResult;
        // Integer KB size against the per-file limit. Images at or over the limit are compressed
        // down to it rather than rejected.
        if ((uploadFile.getSize() / 1024) >= uploadFile.getMaxUploadSize()) {
            try {
                compressResult =
                        HTTPRequest.Companion.compressImage(context, uploadFile.getAbsolutePath(), uploadFile.getUri(), uploadFile.getMaxUploadSize());
            } catch (Exception e) {
                // A compression failure ends the upload with this error code and no stream is
                // sent.
                listener.onFailure(GPCException.exception("37926"));
                return;
            }
        } else {
            // Under the limit the original content is used unchanged, with its size recorded in
            // KB.
            compressResult = new HTTPRequest.Companion.CompressImageResult();
            compressResult.setFileSize(uploadFile.getSize() / 1024);
            compressResult.setStream(HTTPRequest.Companion.fileInputStreamProvider(context, uploadFile.getAbsolutePath(), uploadFile.getUri()));
        }

        listener.onProgress(40.0f);

        // The choice between direct and multipart upload uses the size after compression, not the
        // original file size.
        if (compressResult.getFileSize() < MAX_SIZE) { // 直接上传
            LogUtils.i(TAG, "directUpload");
            LogUtils.d(TAG, "upload size:" + compressResult.getFileSize());
            storageService.directUpload(uploadFile, scene, compressResult.getStream(), new IStorageService.OnUploadCallback() {
                @Override
                public void onProgress(final float progress) {
                    // Maps upload progress 0..100 onto 40..100. For example, 50 becomes 50 * 0.6 +
                    // 40 = 70.
                    listener.onProgress(progress * (1 - 0.4f) + 40.0f);
                }

                @Override
                public void onResult(final GPCException exception, final String url) {
                    if (exception.isOccurred()) {
                        listener.onFailure(exception);
                    } else {
                        listener.onFinished(url);
                    }
                }
            });
        } else { // 分块上传
            LogUtils.i(TAG, "MutipartUpload");
            // Progress for this path continues at 50 and then 50..90 through the callback chain.
            uploadMutipart(uploadFile, compressResult.getFileSize(), compressResult.getStream(), scene, listener);

        }

        LogUtils.i(TAG, "destroy compress image result");
        compressResult.destroy();
    }

    private void uploadMutipart(final MultipartFormDataFile uploadFile, final long fileSize, final InputStream stream, final String scene, final OnUploadResourceListener listener) {
        storageService.createMutipartUpload(uploadFile.getUploadToken(),
                uploadFile.getName(), scene, new CreateMultipartCallback(this, listener, uploadFile, fileSize, stream));
    }

    private void uploadOtherFormatsFile(final MultipartFormDataFile uploadFile,
                                        final String scene, final OnUploadResourceListener listener) {
        LogUtils.i(TAG, "uploadOtherFormatsFile");
        // Unlike images, non-image files cannot be shrunk, so reaching the limit is an immediate
        // failure.
        if ((uploadFile.getSize() / 1024) >= uploadFile.getMaxUploadSize()) {
            listener.onFailure(GPCException.exception("37927"));
            return;
        }

        InputStream is = getFileInputStream(uploadFile);
        // Both the URI and the path failed to open, so nothing can be sent.
        if (is == null) {
            listener.onFailure(GPCException.exception("8001"));
            return;
        }

        listener.onProgress(40.0f);

        // Decided on the original size in KB, since no compression happens on this path.
        if ((uploadFile.getSize() / 1024) < MAX_SIZE) { // 直接上传
            storageService.directUpload(uploadFile, scene, is, new IStorageService.OnUploadCallback() {
                @Override
                public void onProgress(final float progress) {
                    listener.onProgress(progress * (1 - 0.4f) + 40.0f);
                }

                @Override
                public void onResult(final GPCException exception, final String url) {
                    if (exception.isOccurred()) {
                        listener.onFailure(exception);
                    } else {
                        listener.onFinished(url);
                    }
                }
            });
        } else { // 分块上传
            uploadMutipart(uploadFile, uploadFile.getSize() / 1024, is, scene, listener);
        }
        LogUtils.i(TAG, "close input stream");
        IO.close(is);
    }

    /**
     * Only acts on a task that is still pending or running; cancel(true) also interrupts the
     * worker thread.
     */
    public synchronized void cancel() {
        if (future != null && !future.isCancelled() && !future.isDone()) {
            LogUtils.d(TAG, "cancel upload task");
            future.cancel(true);
        }
    }

    /**
     * Returns false when no task has been submitted yet.
     */
    public synchronized boolean taskIsDone() {
        return future != null && future.isDone();
    }

    public void uploadFile(final UploadFileInfoJ info, final String scene,
                           final OnUploadResourceListener listener) {
        LogUtils.i(TAG, "uploadFile");
        // The whole flow runs on the shared executor, and the listener is called from that thread
        // or from the storage callbacks.
        future = NetworkExcutor.instance().submit(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(10.0f); // 10%的进度是准备进度
                Map<String, UploadFileInfoJ> uploads = new HashMap<>();
                // The single info is wrapped in a map only to reuse transform, so the loop below
                // runs at most once.
                uploads.put("img0", info);

                Map<String, MultipartFormDataFile> multipartFormDataFileMap = transform(uploads);
                for (MultipartFormDataFile multipartFormDataFile : multipartFormDataFileMap.values()) {
                    // A substring match, so a type such as "image/png" takes the compression path.
                    if (multipartFormDataFile.getType().contains("image")) { // 图片类型文件，通过图片压缩接口压缩后提交
                        uploadImage(multipartFormDataFile, scene, listener);
                    } else { // 非图片类型文件，直接提交或者分块提交
                        uploadOtherFormatsFile(multipartFormDataFile, scene, listener);
                    }
                }
            }
        });
    }

    public void uploadImageResource(final UploadFileInfoJ info,
                                    final OnUploadResourceListener listener) {
        future = NetworkExcutor.instance().submit(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "uploadImageResource");
                listener.onProgress(10.0f); // 10%的进度是准备进度
                // 32 hex characters from a random UUID with dashes removed, plus a .jpg extension,
                // which keeps temporary files from colliding.
                String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
                HTTPRequest.Companion.CompressImageResult compressResult;
                String imagePath;
                String resourceStorageMediaPath = ModulesManager.pathModule().getResourceStorageMediaPath();
                try {
                    compressResult = HTTPRequest.Companion.compressImage(context, info.getAbsoluteFileSystemPath(), Uri.parse(info.getUri()), info.getMaxUploadSize());
                    imagePath = compressResult.saveStreamToFile(name, resourceStorageMediaPath);
                } catch (Exception e) {
                    // Compression or saving failures are reported through onFileException rather
                    // than onFailure.
                    listener.onFileException(GPCException.exception("8001"));
                    return;
                }

                listener.onProgress(30.0f);

                final StorageUploaderBean bean = new StorageUploaderBean();
                bean.setFileName(name);
                bean.setPayload(info.getPayloadString());
                bean.setFilePath(imagePath);
                // The scene for this upload comes from the info's type, not from a caller-supplied
                // scene.
                bean.setScene(info.getType());

                storageServiceV2.upload(bean, new StorageUploaderListener() {
                    @Override
                    public void onStart() {
                        LogUtils.d(TAG, "onStart");
                    }

                    @Override
                    public void onFailure(GPCException exception) {
                        // The temporary compressed file is deleted on both failure and success.
                        FileHelper.deleteFile(bean.getFilePath());
                        listener.onFailure(exception);
                    }

                    @Override
                    public void onProgress(long done, long total) {
                        // For example, done = 512 and total = 1024 give 50, which is reported as
                        // 30 + 25 = 55; the range for this step is 30..80.
                        float progress = done * 100.0f / total;
                        listener.onProgress(30.0f + progress * 0.5f);
                    }

                    @Override
                    public void onSuccess(String url) {
                        listener.onProgress(100.0f);
                        FileHelper.deleteFile(bean.getFilePath());
                        listener.onFinished(url);
                    }
                });
            }
        });
    }

    /**
     * In the shown code, onFileException is raised only by uploadImageResource.
     */
    public interface OnUploadResourceListener {
        void onProgress(float progress);

        void onFailure(GPCException exception);

        void onFinished(String url);

        void onFileException(GPCException e);
    }
}
