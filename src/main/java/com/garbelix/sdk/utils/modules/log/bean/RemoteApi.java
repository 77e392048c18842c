/*
 * Holds the on/off flag and the status code list that decide which failed responses are reported.
 */
package com.garbelix.sdk.utils.modules.log.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether failed API calls are reported as events, and for which HTTP status codes.
 */
public class RemoteApi {

    private boolean open;
    private List<Integer> codes = new ArrayList<>();

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setCodes(List<Integer> codes) {
        this.codes = codes;
    }

    /**
     * The int is boxed, so Integer values are compared by value. False when codes was set to null
     * or the code is absent; for example, codes [500] accepts 500 and rejects 404.
     */
    public boolean isValidResponseCode(int code) {
        return codes != null && codes.contains(code);
    }
}
