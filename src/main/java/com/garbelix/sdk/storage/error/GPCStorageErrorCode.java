/*
 * Groups five error codes for each storage step: shelf-time upload, plain upload, the version 2
 * token fetch, and the version 2 expectation. All codes share the prefix 400, followed by two
 * digits for the step.
 */
package com.garbelix.sdk.storage.error;

import com.garbelix.sdk.error.GPCExceptionMapping;

/**
 * Error codes per storage operation; the last digit encodes the failure kind (1 unknown, 2 network,
 * 3 remote service, 4 business, 5 remote data), as the storage services report them.
 */
public interface GPCStorageErrorCode {
    /**
     * Example: a network failure, kind 2, during a shelf-time upload maps to 400102, and the same
     * failure in a plain upload maps to 400202.
     */
    GPCExceptionMapping STORAGE_UPLOAD_SHELF_TIME_EX = new GPCExceptionMapping("400101", "400102", "400103", "400104", "400105");
    GPCExceptionMapping STORAGE_UPLOAD_EX = new GPCExceptionMapping("400201", "400202", "400203", "400204", "400205");
    GPCExceptionMapping STORAGE_V2_GET_TOKEN = new GPCExceptionMapping("400301", "400302", "400303", "400304", "400305");
    GPCExceptionMapping STORAGE_V2_EXPECT = new GPCExceptionMapping("400401", "400402", "400403", "400404", "400405");
}
