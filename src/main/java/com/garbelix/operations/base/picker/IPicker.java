/*
 * Contract for one media picker. pickup starts a pick under size, count and file-type limits. The
 * host activity forwards its activity-result and permission callbacks to the picker.
 */
package com.garbelix.operations.base.picker;

import android.content.Intent;

/**
 * One way to let the player pick images or videos.
 */
public interface IPicker {

    /**
     * Null when the result is not this picker's.
     */
    PickResult onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void pickup(long maxUploadSize, int limitCount, String itemId, String fileTypeConfig);
}
