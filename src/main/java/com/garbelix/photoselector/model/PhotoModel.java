/*
 * A Serializable value object for one media item that the selector lists and returns. Serializable
 * is what lets a list of these travel back as a single intent extra.
 */
package com.garbelix.photoselector.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One picked image or video: media id, name, size in bytes, content uri or file path, and its
 * kind ("image" or "video").
 */
public class PhotoModel implements Serializable {

    private long id;
    private String name;
    private long size;
    /**
     * A content uri made from the collection and the id, e.g. the image collection uri with "/42"
     * added for id 42.
     */
    private String uri;
    private String absoluteFileSystemPath;

    /**
     * Public and without a getter; the selector reads it directly to tell whether any picked item
     * is a video.
     */
    public String type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getAbsoluteFileSystemPath() {
        return absoluteFileSystemPath;
    }

    public void setAbsoluteFileSystemPath(String absoluteFileSystemPath) {
        this.absoluteFileSystemPath = absoluteFileSystemPath;
    }

    /**
     * True for a file given by its path rather than by a content uri.
     */
    public boolean isInternalFile() {
        return !TextUtils.isEmpty(absoluteFileSystemPath);
    }

    public void setType(String type) {
        this.type = type;
    }
}
