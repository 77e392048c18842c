/*
 * Request codes for activity results and permission requests. They run consecutively from 0x4A01
 * to 0x4A08, so a new code should take the next unused value so that results are never confused.
 */
package com.garbelix.operations.utils;

/**
 * Request codes of the pickers and permission requests; each one is distinct.
 */
public class Constant {

    public static class ACTIVITY_RESULT_CODE {
        public static final int REQUEST_CODE_ASK_PERMISSIONS = 0x4A01;
        public static final int REQUEST_CODE_ASK_PERMISSIONS_2 = 0x4A02;
        public static final int OPEN_PHOTO_SELECTOR_REQUEST_CODE = 0x4A03;
        public static final int OPEN_PHOTO_SELECTOR_REQUEST_CODE_2 = 0x4A04;
        public static final int PICK_UP_SINGLE_IMAGE = 0x4A05;
        public static final int PICK_UP_MULTIPLE_IMAGE = 0x4A06;
        public static final int PICK_UP_SINGLE_AUDIO = 0x4A07;
        public static final int PICK_UP_MULTIPLE_AUDIO = 0x4A08;
    }
}
