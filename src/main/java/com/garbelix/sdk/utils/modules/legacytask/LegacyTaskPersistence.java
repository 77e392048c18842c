/*
 * Wraps one named LocalStorage and writes each task into it as JSON, keyed by the task's id.
 */
package com.garbelix.sdk.utils.modules.legacytask;

import android.content.Context;

import com.garbelix.util.LocalStorage;

/**
 * Keeps tasks that could not run yet (e.g. a message read mark before the SDK was ready), by id,
 * in a local store.
 */
public class LegacyTaskPersistence {

    private static final String STORE_NAME = "gpcsdk_legacy_tasks";

    private final LocalStorage storage;

    public LegacyTaskPersistence(Context context) {
        this.storage = new LocalStorage(context, STORE_NAME);
    }

    public void save(LegacyTask task) {
        // The task id is the key and the task's toJson text is the value.
        storage.writeString(task.getTaskId(), task.toJson());
    }
}
