/*
 * Holds the process-wide Samsung in-app purchase operation mode in a mutable static field, which
 * starts in production mode; the three methods switch it between production, test and test-failure
 * modes.
 */
package com.garbelix.sdk.payment.flow.client.samsung;

import com.samsung.android.sdk.iap.lib.helper.HelperDefine;

public class SamsungPaymentConfig {
    public static HelperDefine.OperationMode IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
    public static void productionMode(){
        IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
    }
    public static void testFailurenMode(){
        IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_TEST_FAILURE;
    }
    public static void testMode(){
        IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_TEST;
    }
}
