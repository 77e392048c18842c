/*
 * Has the same three retention periods as GPCStorageShelfTime, but as a separate enum type, so
 * values of the two are not interchangeable.
 */
package com.garbelix.sdk.storage.bean;

/**
 * 上传文件时指定
 * 上传的文件保存的时间
 */
public enum GPCStorageShelfTimeV2 {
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
     * Returns a fresh array on every call, ordered from the shortest period to the longest.
     */
    public static GPCStorageShelfTimeV2[] allTimes() {
        return new GPCStorageShelfTimeV2[]{THREE_DAYS, EIGHT_DAYS, THIRTY_DAYS};
    }

    private GPCStorageShelfTimeV2(int days) {
        this.days = days;
    }

    public int getDays() {
        return days;
    }

    private int days;

}
