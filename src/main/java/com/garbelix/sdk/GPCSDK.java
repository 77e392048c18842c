/*
 * Keeps one process-wide Kungfu instance, created lazily by kungfu() and torn down by reset().
 * Both methods synchronize on the class, so creation and teardown never interleave.
 */
package com.garbelix.sdk;

import com.garbelix.util.LogUtils;

public class GPCSDK {

    public static final String logTag = "GPCSDK";

    /**
     * Public, so code can read it directly without going through the lazy creation in kungfu().
     */
    public static Kungfu kungfuInstance;

    /**
     * Get kungfu instance
     * @return kungfu instance
     */
    public static synchronized Kungfu kungfu() {
        if (kungfuInstance == null) {
            LogUtils.d(logTag, "newInstance Kungfu");
            kungfuInstance = new Kungfu();
        }
        return kungfuInstance;
    }

    /**
     * Does nothing when no instance exists. Otherwise it resets the instance for the game,
     * releases it and clears the field, so the next kungfu() call builds a fresh one.
     */
    public synchronized static void reset(String gameId) {
        if (kungfuInstance != null) {
            LogUtils.d(logTag, "reset:" + kungfuInstance.getInfo() + ", gameId:" + gameId);
            kungfuInstance.resetForGame(gameId);
            kungfuInstance.release();
            kungfuInstance = null;
        }
    }
}
