/*
 * Keeps one shared started-activity counter.
 */
package com.garbelix.util.backgroundcheck;

/**
 * The number of the app's activities that are started, as GPCBaseApplication counts them.
 */
public class SDKActivityStatistics {

    private static final SDKActivityStatistics INSTANCE = new SDKActivityStatistics();

    /**
     * volatile makes each set visible to other threads; set replaces the value, so any counting
     * happens in the caller.
     */
    private volatile int count;

    public static SDKActivityStatistics sharedInstance() {
        return INSTANCE;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
