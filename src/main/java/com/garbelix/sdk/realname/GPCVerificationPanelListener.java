/*
 * Reports the panel closing, or an error from it.
 */
package com.garbelix.sdk.realname;

import com.garbelix.sdk.error.GPCException;

public interface GPCVerificationPanelListener {

    void onClose();

    void onError(GPCException exception);
}
