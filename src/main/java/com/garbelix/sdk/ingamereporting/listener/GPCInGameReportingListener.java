/*
 * Callback that receives the outcome of an in-game report as a GPCException.
 */
package com.garbelix.sdk.ingamereporting.listener;

import com.garbelix.sdk.error.GPCException;

public interface GPCInGameReportingListener {

    void onFinish(GPCException gpcException);
}
