package com.huawei.hms.support.api.client;

import android.app.Activity;

/** Stand-in for the HMS status of a call: a code and no resolution screen (see com.huawei.hms.iap.Iap). */
public class Status {

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Always false, so no HMS resolution screen is ever offered.
     */
    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws Exception {
        throw new IllegalStateException("no resolution for status " + statusCode);
    }
}
