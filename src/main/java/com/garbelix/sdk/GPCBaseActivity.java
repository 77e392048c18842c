/*
 * Sets context to the activity itself and sends every back action through handleOnBackPressed.
 * From API 33, a callback registered with the back dispatcher in onCreate and removed in onDestroy
 * does this. Below API 33 the overridden onBackPressed does it. On either path, a false return
 * ends the screen.
 */
package com.garbelix.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

/**
 * Base of the SDK's own screens: the screen as its subclasses' context, and one back rule for the
 * back key and (from API 33) the back gesture: the subclass may handle it in handleOnBackPressed,
 * otherwise the screen finishes.
 */
public class GPCBaseActivity extends Activity {

    protected Context context;

    private OnBackInvokedCallback onBackInvokedCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 33) {
            onBackInvokedCallback = () -> {
                // A registered callback takes the place of the default back handling, so it has to
                // finish the screen itself when the subclass does not consume back.
                if (!handleOnBackPressed()) {
                    finish();
                }
            };
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, onBackInvokedCallback);
        }
    }

    /**
     * Return true to consume back; false lets the screen finish.
     */
    public boolean handleOnBackPressed() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!handleOnBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Removed so the dispatcher stops holding the callback, which captures this activity, once
        // the activity is destroyed.
        if (Build.VERSION.SDK_INT >= 33 && onBackInvokedCallback != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(onBackInvokedCallback);
        }
        super.onDestroy();
    }
}
