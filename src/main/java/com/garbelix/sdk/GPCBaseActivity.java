package com.garbelix.sdk;

import android.app.Activity;

/**
 * Base of the SDK's own screens.
 */
public class GPCBaseActivity extends Activity {
}
