/*
 * ModulesManager calls each method on every module in its fixed list order. An exception from one
 * module is logged and the remaining modules still get the call. Because onDestroy clears the
 * pre-init flag, onPreInit can run again on the same instance after onDestroy.
 */
package com.garbelix.sdk.utils.modules;

import android.content.Context;

import com.garbelix.sdk.GPCConfiguration;

/**
 * A part of the SDK that ModulesManager takes through the SDK's life: set up (onPreInit, then
 * onAsyncInit off the main thread, onInitFinish), onDelayedInit when the game continues a delayed
 * init, the id changes, and onDestroy.
 */
public interface Module {

    void onPreInit(Context context, GPCConfiguration configuration);

    void onAsyncInit();

    void onDelayedInit();

    void onInitFinish();

    void onDestroy();

    void onGameIdChange(String oldGameId, String newGameId);

    void onSessionIdChange(String oldSessionId, String newSessionId);

    void onUserIdChange(String oldUserId, String newUserId);
}
