/*
 * The base class of most modules that ModulesManager drives. Subclasses override only the steps
 * they need. A subclass that overrides onPreInit must call super, as ContextModule and
 * ServerTimeModule do, or the two protected fields stay null.
 */
package com.garbelix.sdk.utils.modules;

import android.content.Context;

import com.garbelix.sdk.GPCConfiguration;

/**
 * A module that keeps the context and configuration of onPreInit and has nothing to do at the
 * other steps unless it overrides them.
 */
abstract class BaseModule implements Module {

    /**
     * Null until onPreInit runs. ModulesManager passes the application context, never an activity.
     */
    protected Context context;
    /**
     * The configuration as it was at the last onPreInit. It is not refreshed when the game id
     * changes later.
     */
    protected GPCConfiguration configuration;

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        this.context = context;
        this.configuration = configuration;
    }

    @Override
    public void onAsyncInit() {
    }

    @Override
    public void onDelayedInit() {
    }

    @Override
    public void onInitFinish() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {
    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {
    }

    @Override
    public void onUserIdChange(String oldUserId, String newUserId) {
    }
}
