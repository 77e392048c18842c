/*
 * Process-wide toast helper. init must run once with any context before show does anything. show
 * may be called from any thread, because display always goes through a main-looper handler. The
 * application context is kept rather than the given one, so no activity is held.
 */
package com.garbelix.operations.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows short toasts with the application context, always from the main thread.
 */
public class OPSToastUtils {

    private static OPSToastUtils sInstance;

    private Context context;

    /**
     * Bound to the main looper, so the posted Runnable creates the Toast on the main thread even
     * when show runs elsewhere.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized OPSToastUtils sharedInstance() {
        if (sInstance == null) {
            sInstance = new OPSToastUtils();
        }
        return sInstance;
    }

    public void init(Context context) {
        if (context != null) {
            // The application context outlives any activity that was passed in.
            this.context = context.getApplicationContext();
        }
    }

    /**
     * Nothing is shown before init or for an empty message.
     */
    public void show(final String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // Posting happens even on the main thread, so the toast appears on a later turn of the
        // loop, not during show.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
