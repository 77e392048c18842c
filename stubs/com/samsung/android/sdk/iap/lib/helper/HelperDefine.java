package com.samsung.android.sdk.iap.lib.helper;

/**
 * Stand-in for Samsung in-app purchase's constants (the Galaxy Store is not present here, and the
 * library has no public Maven coordinates); only the operation modes, which the SDK keeps.
 */
public class HelperDefine {

    public enum OperationMode {
        OPERATION_MODE_PRODUCTION, OPERATION_MODE_TEST_FAILURE, OPERATION_MODE_TEST
    }
}
