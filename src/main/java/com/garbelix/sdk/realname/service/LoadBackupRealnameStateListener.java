/*
 * Callback that receives an error and a backed-up real-name verification result when a load ends.
 */
package com.garbelix.sdk.realname.service;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.misc.RealNameVerificationResultBackup;

public interface LoadBackupRealnameStateListener {
    void onResult(GPCException error, RealNameVerificationResultBackup result);
}
