/*
 * Hooks a kit part implements: setup with the host stub and context, start-up with the
 * configuration provider, and teardown.
 */
package com.garbelix.sdk.kit.stub;

import android.content.Context;

import com.garbelix.sdk.GPCConfigurationProvider;
import com.garbelix.sdk.kit.MainStub;

/**
 * One lifecycle part of the SDK kit; MainStub calls each in its list order.
 */
public interface Stub {

    void onCreate(MainStub hostStub, Context context);

    void onStartUp(GPCConfigurationProvider configurationProvider);

    void onDestroy();
}
