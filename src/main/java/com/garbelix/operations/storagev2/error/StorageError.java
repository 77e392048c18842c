/*
 * String error codes, one group per step. Codes starting 3801 belong to getting the token, and
 * codes starting 3802 belong to the upload. Within a group, the last digits tell network, remote
 * service, business, data or file I/O apart.
 */
package com.garbelix.operations.storagev2.error;

/**
 * Error codes of storage v2, by step and cause.
 */
public class StorageError {

    public static final String STORAGE_V2_GET_TOKEN_ERROR_FOR_SYSTEM_NETWORK = "380101";
    public static final String STORAGE_V2_GET_TOKEN_ERROR_FOR_REMOTE_SERVICE = "380102";
    public static final String STORAGE_V2_GET_TOKEN_ERROR_FOR_BUSINESS = "380103";
    public static final String STORAGE_V2_GET_TOKEN_ERROR_FOR_REMOTE_DATA = "380104";

    public static final String STORAGE_V2_UPLOAD_ERROR_FOR_FILE_IO = "380201";
    public static final String STORAGE_V2_UPLOAD_ERROR_FOR_SYSTEM_NETWORK = "380202";
    public static final String STORAGE_V2_UPLOAD_ERROR_FOR_REMOTE_SERVICE = "380203";
}
