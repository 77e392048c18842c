/*
 * Immutable value pairing a part's number with the tag the server returned for it. Both are fixed
 * in the constructor without checks and only read afterwards.
 */
package com.garbelix.operations.service.bean;

/**
 * One uploaded part: its number (from 1) and the tag the server gave it.
 */
public class UploadOnePartResult {

    private final int partNumber;
    private final String etag;

    public UploadOnePartResult(int partNumber, String etag) {
        this.partNumber = partNumber;
        this.etag = etag;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public String getEtag() {
        return etag;
    }
}
