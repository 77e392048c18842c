/*
 * A mutable holder that Profiling's parser fills; it starts closed with an empty VIP list.
 */
package com.garbelix.sdk.utils.modules.log.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether flow logs are collected, and for which user ids (the VIPs) they are uploaded.
 */
public class FlowLog {

    private boolean open;
    private List<String> vips = new ArrayList<>();

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public List<String> getVips() {
        return vips;
    }

    public void setVips(List<String> vips) {
        // Takes the given list as it is, so passing null makes getVips return null.
        this.vips = vips;
    }
}
