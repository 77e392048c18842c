/*
 * Owns the SDK's five lifecycle stubs and sends each lifecycle event to them. The constructor
 * fills an ordered list, which sets dispatch order, and a map keyed by class that the typed
 * getters use. Each dispatch method walks the list in order and catches and logs any exception per
 * stub, so one failing stub does not stop the ones after it. LogStub2 and LocalConfigStub come
 * from their shared instances, so every MainStub shares them, while the other three stubs are new
 * for each MainStub.
 */
package com.garbelix.sdk.kit;

import android.content.Context;

import com.garbelix.sdk.GPCConfigurationProvider;
import com.garbelix.sdk.kit.stub.Stub;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainStub {
    public static final String TAG = "MainStub";
    public Context context;
    public List<Stub> stubs;
    public Map<Class, Stub> stubsByClass;

    public MainStub() {
        stubsByClass = new HashMap<>();
        stubs = new ArrayList<>();
        LogUtils.d(TAG, "MainStub");
        stubs.add(0, LogStub2.getInstance());
        stubsByClass.put(LogStub2.class, LogStub2.getInstance());
        stubs.add(1, LocalConfigStub.getInstance());
        stubsByClass.put(LocalConfigStub.class, LocalConfigStub.getInstance());
        LogStub logStub  = new LogStub();
        stubs.add(2, logStub);
        stubsByClass.put(LogStub.class, logStub);
        InstanceStub instanceStub = new InstanceStub();
        stubs.add(3, instanceStub);
        stubsByClass.put(InstanceStub.class, instanceStub);
        PushStub pushStub = new PushStub();
        stubs.add(4, pushStub);
        stubsByClass.put(PushStub.class, pushStub);
    }
    /**
     * A null context ends the call before any stub is created and leaves the stored context
     * unchanged.
     */
    public void dispatchCreate(Context context) {
        LogUtils.d(TAG, "onCreate");
        if (context == null) {
            return;
        }

        this.context = context;


        for (Stub stub : this.stubs) {
            try {
                stub.onCreate(this, context);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }

    }
    public void dispatchDestroy() {
        LogUtils.d(TAG, "onDestroy");

        for (Stub stub : stubs) {
            try {
                stub.onDestroy();
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }


    }
    /**
     * The cast holds because the constructor stores a PushStub under this key.
     */
    public PushStub getPushStub() {
        return (PushStub) stubsByClass.get(PushStub.class);
    }

    public void dispatchStartUp(GPCConfigurationProvider configurationProvider) {
        LogUtils.d(TAG, "onStartUp");
        for (Stub stub : this.stubs) {
            try {
                stub.onStartUp(configurationProvider);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
    }

    public InstanceStub getSdkStub() {
        return (InstanceStub) stubsByClass.get(InstanceStub.class);
    }
}
