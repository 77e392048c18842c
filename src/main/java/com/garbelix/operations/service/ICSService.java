/*
 * The result arrives through the callback as an error object plus a GotoForwardResult.
 */
package com.garbelix.operations.service;

/**
 * Customer service: asks the server which panel (live chat or tickets) should answer.
 */
public interface ICSService {

    void gotoForward(String gameId, String ssoToken, OnGotoForwardResultCallback callback);
}
