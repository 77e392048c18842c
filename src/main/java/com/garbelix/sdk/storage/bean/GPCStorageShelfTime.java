/*
 * Lists the retention periods an uploaded file may be kept for, each carrying its length in days.
 */
package com.garbelix.sdk.storage.bean;

/**
 * 上传文件时指定
 * 上传的文件保存的时间
 */
public enum GPCStorageShelfTime {
    /**
     * 三天
     */
    THREE_DAYS(3),
    /**
     * 八天
     */
    EIGHT_DAYS(8),
    /**
     * 三十天
     */
    THIRTY_DAYS(30);

    /**
     * Builds a new array on every call, so callers may change it without affecting later calls.
     */
    public static GPCStorageShelfTime[] allTimes() {
        return new GPCStorageShelfTime[]{THREE_DAYS, EIGHT_DAYS, THIRTY_DAYS};
    }

    private GPCStorageShelfTime(int days) {
        this.days = days;
    }

    public int getDays() {
        return days;
    }

    private int days;
}
