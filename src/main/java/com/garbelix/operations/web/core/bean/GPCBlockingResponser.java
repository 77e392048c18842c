/*
 * Keeps a call, its callback and a prepared answer together, so a handler can reply after handle
 * has returned. The answer's parameter can be changed and sent through the same callback more than
 * once.
 */
package com.garbelix.operations.web.core.bean;

import com.garbelix.operations.web.core.api.GPCJavaScriptHandlerCallback;

/**
 * A call kept to be answered later, possibly several times.
 */
public class GPCBlockingResponser {

    private GPCJavaScriptCaller caller;
    private GPCJavaScriptHandlerCallback callback;
    private GPCJavaScriptResponser responser;

    /**
     * Must run before the getters, which return null until then. Calling it again replaces all
     * three values. The responser takes the caller's response handler.
     */
    public void createResponser(GPCJavaScriptCaller caller, GPCJavaScriptHandlerCallback callback) {
        this.caller = caller;
        this.callback = callback;
        this.responser = new GPCJavaScriptResponser(caller);
    }

    public GPCJavaScriptCaller getCaller() {
        return caller;
    }

    public GPCJavaScriptHandlerCallback getCallback() {
        return callback;
    }

    public GPCJavaScriptResponser getResponser() {
        return responser;
    }
}
