package com.garbelix.operations.service.net;

import android.net.Uri;

/**
 * Describes one file for a multipart form-data upload, with its size limit and upload token.
 */
public interface MultipartFormDataFile {

    String getName();

    String getAbsolutePath();

    String getType();

    Uri getUri();

    long getSize();

    long getMaxUploadSize();

    String getUploadToken();

}
