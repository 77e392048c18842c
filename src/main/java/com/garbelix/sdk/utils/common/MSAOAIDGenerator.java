/*
 * Fetches the device OAID through MdidSdkHelper and waits a bounded time for the answer. fetchMsa
 * starts the SDK with a listener, and the listener offers the id to a queue that the calling
 * thread polls for up to timeout in unit. generate times that fetch and unwraps the id. Errors,
 * timeouts and empty ids all end as null, not as exceptions.
 */
package com.garbelix.sdk.utils.common;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.garbelix.sdk.utils.common.eventcollection.SDKEventHelper;
import com.garbelix.util.LogUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Fetches the OAID through the MSA (MdidSdk) library.
 */
public class MSAOAIDGenerator implements OAIDGenerator {

    private static final String TAG = "MSAOAIDGenerator";

    /**
     * isDebug is passed inverted to InitSdk, while timeout and unit bound the wait in fetchMsa.
     */
    private boolean isDebug;
    private long timeout;
    private TimeUnit unit;

    public MSAOAIDGenerator(boolean isDebug, long timeout, TimeUnit unit) {
        this.isDebug = isDebug;
        this.timeout = timeout;
        this.unit = unit;
    }

    /**
     * fetch oaid info
     */
    public Info fetchMsa(final Context context) {
        Info info = null;
        try {
            final long startTime = System.currentTimeMillis();
            // Hands the id from the listener to this thread, and it works whether the callback
            // runs before or after InitSdk returns, since poll also takes an item offered earlier.
            final BlockingQueue<String> queue = new LinkedBlockingQueue<>();
            // Initialize SDK
            int errorCode = MdidSdkHelper.InitSdk(context, !isDebug, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupported, IdSupplier idSupplier) {
                    try {
                        // A null supplier gives an empty string, which is later treated the same
                        // as no id.
                        String oaidResult = (idSupplier == null) ? "" : idSupplier.getOAID();
                        LogUtils.d(TAG, "result:" + oaidResult);
                        long costTime = System.currentTimeMillis() - startTime;
                        SDKEventHelper.Companion.logGenerateOAIDTimeEvent(costTime);
                        // If this runs after poll has timed out, the value stays in this local
                        // queue and is dropped.
                        queue.offer(oaidResult);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, "", e);
                    }
                }
            });
            // show error if any
            if (errorCode != 0) {
                String errorMessage;
                switch (errorCode) {
                    case 1008612:
                        errorMessage = "Unsupported device";
                        break;
                    case 1008613:
                        errorMessage = "Error loading configuration file";
                        break;
                    case 1008611:
                        errorMessage = "Unsupported manufacturer";
                        break;
                    case 1008614:
                        errorMessage = "Callback will be executed in a different thread";
                        break;
                    case 1008615:
                        errorMessage = "Reflection call error";
                        break;
                    case 1008610:
                        errorMessage = "Init error begin";
                        break;
                    default:
                        errorMessage = String.valueOf(errorCode);
                        break;
                }
                LogUtils.w("MSAOAIDGenerator", "error:" + errorMessage);
            }

            // poll gives null on timeout, and TextUtils.isEmpty covers both null and "", so either
            // way info stays null.
            String id = queue.poll(timeout, unit);
            if (!TextUtils.isEmpty(id)) {
                info = new Info(id);
            }
        } catch (Throwable e) {
            // Also catches an InterruptedException thrown by poll, leaving the result null.
            LogUtils.e(TAG, "", e);
        }
        return info;
    }


    @Override
    public String generate(Context app) {
        try {
            long startTime = System.currentTimeMillis();
            Info oaidInfo = null;
            if (isAvailableAtRuntime()) {
                oaidInfo = fetchMsa(app);
            }
            long costTime = System.currentTimeMillis() - startTime;
            LogUtils.d(TAG, "Fetch " + costTime + " ms");
            if (oaidInfo == null) {
                return null;
            }
            return oaidInfo.getId();
        } catch (Throwable e) {
            LogUtils.e(TAG, "", e);
            return null;
        }
    }

    /**
     * Only the one-argument constructor is used here, so lat stays null.
     */
    public static class Info {
        private final String id;
        private final Boolean lat;

        public Info(String id) {
            this(id, null);
        }

        public Info(String id, Boolean lat) {
            this.id = id;
            this.lat = lat;
        }

        public String getId() {
            return id;
        }

        public Boolean getLat() {
            return lat;
        }
    }

    /**
     * Always true, so generate always goes through the SDK.
     */
    public static boolean isAvailableAtRuntime() {
        return true;
    }
}
