/*
 * Lifecycle hooks ModulesManager calls on each registered module.
 */
package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;

/**
 * A part of the SDK that ModulesManager takes through init, id changes and destroy.
 */
public interface Module {

    /**
     * Called before onAsyncInit, with the context and configuration of init.
     */
    void onPreInit(Context context, Configuration configuration);

    void onAsyncInit();

    void onInitFinish();

    void onSessionIdChange(String oldSessionId, String newSessionId);

    /**
     * Each id-change hook gets both the old and the new value.
     */
    void onIGXIdChange(String oldIgxId, String newIgxId);

    void onGameIdChange(String oldGameId, String newGameId);

    void onDestroy();
}
