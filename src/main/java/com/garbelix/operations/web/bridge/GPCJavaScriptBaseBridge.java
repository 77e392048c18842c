/*
 * Shared state of the bridges: the activity they act for and their handler table. Subclasses fill
 * handlers in their constructors.
 */
package com.garbelix.operations.web.bridge;

import android.app.Activity;

import com.garbelix.operations.web.core.api.GPCJavaScriptHandler;

import java.util.HashMap;

/**
 * Base of the bridges: the hosting activity and the handlers by call name.
 */
public abstract class GPCJavaScriptBaseBridge {

    protected Activity activity;

    /**
     * Keyed by the full call name, e.g. "Common.SetTitle". Subclasses return this same map from
     * getRegister.
     */
    protected HashMap<String, GPCJavaScriptHandler> handlers = new HashMap<>();

    public GPCJavaScriptBaseBridge(Activity activity) {
        this.activity = activity;
    }
}
