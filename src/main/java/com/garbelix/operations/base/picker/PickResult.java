/*
 * Plain mutable holder that a picker fills through setters and returns from onActivityResult.
 * Every field stays null until it is set.
 */
package com.garbelix.operations.base.picker;

import com.garbelix.photoselector.model.PhotoModel;

import java.util.List;

/**
 * The outcome of a pick: its status, the kind picked ("image" or "video") and the files.
 */
public class PickResult {

    public enum Status {
        SUCCESS, FAILURE, CANCEL
    }

    private Status status;
    private String type;
    private List<PhotoModel> fileBeans;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<PhotoModel> getFileBeans() {
        return fileBeans;
    }

    public void setFileBeans(List<PhotoModel> fileBeans) {
        this.fileBeans = fileBeans;
    }
}
