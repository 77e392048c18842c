/*
 * Declares how the device's OAID is produced from an Android context.
 */
package com.garbelix.sdk.utils.common;

import android.content.Context;

/**
 * Gives the device's OAID ("" when it has none).
 */
public interface OAIDGenerator {

    String generate(Context context);
}
