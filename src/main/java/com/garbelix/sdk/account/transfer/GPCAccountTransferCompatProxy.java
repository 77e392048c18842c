/*
 * Supplies the user id and access key that a transfer participator reports.
 */
package com.garbelix.sdk.account.transfer;

public interface GPCAccountTransferCompatProxy {
    String getIGGId();
    String getAccessKey();
}
