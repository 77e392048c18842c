/*
 * Keeps small key-value settings in a LocalStorage opened under the name kungfu_config and exposes
 * them through one shared instance. onCreate opens the storage once, using the context it is
 * given. Each read, write and remove method then passes straight through to that storage, so none
 * of them may run before onCreate has assigned sharedPref.
 */
package com.garbelix.sdk.kit;

import android.content.Context;

import com.garbelix.sdk.GPCConfigurationProvider;
import com.garbelix.util.LocalStorage;

/**
 * 本地存储Stub：把一些基础信息做本地存储
 *
 */
public class LocalConfigStub extends BaseStub {

    public Context context;

    /**
     * Guards onCreate so the storage is opened only with the first context; later calls keep the
     * existing storage and context.
     */
    public boolean initialized = false;

    public static final String CONFIG_FILE_NAME = "kungfu_config";

    public static LocalConfigStub instance;
    public LocalStorage sharedPref;

    /**
     * Lazily creates the shared instance and is synchronized so two threads calling at once cannot
     * each build one. The public constructor still allows other instances apart from this one.
     */
    public static synchronized LocalConfigStub getInstance() {
        if (instance == null) {
            instance = new LocalConfigStub();
        }
        return instance;
    }

    public LocalConfigStub() {
    }

    public void writeString(String key, String value) {
        sharedPref.writeString(key, value);
    }

    public String readString(String key) {
        return sharedPref.readString(key);
    }

    public void writeInt(String key, Integer value) {
        sharedPref.writeInt(key, value);
    }

    public Integer readInt(String key) {
        return sharedPref.readInt(key);
    }

    public void writeLong(String key, Long value) {
        sharedPref.writeLong(key, value);
    }

    public Long readLong(String key) {
        return sharedPref.readLong(key);
    }

    public void remove(String key) {
        sharedPref.remove(key);
    }


    public void writeBoolean(String key, boolean value) {
        this.sharedPref.writeBoolean(key, value);
    }

    public boolean readBoolean(String key) {
        return this.sharedPref.readBoolean(key);
    }

    public boolean readBooleanOrDefault(String key, boolean defaultValue) {
        return this.sharedPref.readBoolean(key, defaultValue);
    }

    @Override
    public void onCreate(MainStub stub, Context context) {
        super.onCreate(stub, context);
        if (!initialized){
            this.context = context;
            sharedPref = new LocalStorage(context, CONFIG_FILE_NAME);
            initialized = true;
        }
    }

    @Override
    public void onStartUp(GPCConfigurationProvider configurationProvider) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
