/*
 * Base stub that keeps the host MainStub from onCreate until onDestroy sets it back to null.
 */
package com.garbelix.sdk.kit;

import android.content.Context;

import com.garbelix.sdk.kit.stub.Stub;

public abstract class BaseStub implements Stub {

    public MainStub host;

    @Override
    public void onCreate(MainStub hostStub, Context context) {
        host = hostStub;
    }

    @Override
    public void onDestroy() {
        host = null;
    }
}
