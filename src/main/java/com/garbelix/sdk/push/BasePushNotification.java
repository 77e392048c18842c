/*
 * Shared base for push providers that keeps the push token, user id and game id, and turns a token
 * into a device registration through the device service. initialize stores the user id and flips
 * the initialized flag once. If the subclass reports support, it then subscribes to session
 * invalidation and starts fetchToken. The token callback calls register, which checks the state
 * manager before reporting the token. uninitialize reverses this once, unregistering the token and
 * calling tearDown so the subclass can release its own hooks, and receivers for the push service
 * state are listed so onDestroy can detach them all.
 */
package com.garbelix.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.sdk.misc.PushDeviceManager;
import com.garbelix.sdk.misc.PushStateManager;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Push Base class
 */
public abstract class BasePushNotification implements IGPCPushNotification, GPCNotificationCenter.Observer {

    public static final String LOG_TAG = "BasePushNotification";

    // broadcast action and extra key for the push service state
    public static final String PUSH_SERVICE_STATE_ACTION = "com.garbelix.sdk.push.PUSH_SERVICE_STATE_ACTION";
    public static final String PUSH_SERVICE_STATE_EXTRA_KEY = "com.garbelix.sdk.push.PUSH_SERVICE_STATE";


    public Context context;
    public PushDeviceManager deviceService;
    public GPCPushNotificationProfile profile;
    public PushStateManager pushStateManager;
    public ArrayList<BroadcastReceiver> receivers;
    /**
     * Guards initialize and uninitialize so each body runs once per cycle; register and unRegister
     * also read it and do nothing while it is false.
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Last token seen; written by fetchPushToken, register and subclasses, and passed to the
     * device service when unregistering.
     */
    public String registrationId;
    /**
     * Starts empty and is overwritten from the configuration on every register call.
     */
    public String gameId = "";
    public String userId;

    /**
     * Only builds collaborators; no token fetch or registration happens until initialize is
     * called.
     */
    public BasePushNotification(Context context) {
        this.context = context;
        this.deviceService = MiscFactory.getMobileDeviceService(context);
        this.profile = new GPCPushNotificationProfile(context);
        this.pushStateManager = new PushStateManager(context);
        this.receivers = new ArrayList<>();
    }

    public abstract void initWithCurrentSession();

    public abstract void onUninitialized();

    public abstract String getPushType();

    /**
     * Reads the id held by the profile, which is a separate value from the in-memory
     * registrationId field.
     */
    public final String getCurrentRegId() {
        return profile.currentRegId();
    }

    public abstract void fetchToken(IGetPushTokenCallback callback);

    /**
     * The token is stored even when empty, but only a non-empty token reaches register, together
     * with the advertising id read at callback time.
     */
    public final void fetchPushToken() {
        fetchToken(new IGetPushTokenCallback() {
            @Override
            public void onGot(String pushToken) {
                registrationId = pushToken;
                LogUtils.d(LOG_TAG, "registrationId :" + registrationId);
                LogUtils.d(LOG_TAG, "userId:" + userId);
                LogUtils.d(LOG_TAG, "ADID:" + GPCIdsManager.sharedInstance().getADID());
                if (!TextUtils.isEmpty(registrationId)) {
                    //register to GP
                    register(registrationId, GPCIdsManager.sharedInstance().getADID());
                }
            }
        });
    }

    public void register(String registrationId, String adId) {
        this.registrationId = registrationId;
        this.gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        LogUtils.d(LOG_TAG, "registrationId:" + this.registrationId);
        LogUtils.d(LOG_TAG, "gameId:" + gameId);
        // Registration goes ahead only when initialized and the state manager accepts this game,
        // user and token; for example, after uninitialize the check is blocked whatever the state
        // manager says.
        if (isRegistrationBlocked(gameId, this.userId, registrationId)) {
            LogUtils.i(LOG_TAG, "canRegister: false");
        } else {
            // register
            deviceService.register(this.getPushType(), registrationId, adId, userId, gameId);
        }

    }

    public void unRegister(String registrationId) {
        // Calls made before initialize or after uninitialize are ignored.
        if (!initialized.get()) {
            return;
        }
        if (!TextUtils.isEmpty(registrationId)) {
            deviceService.unregister(this.registrationId);
        }

    }

    /**
     * On API 33 and later the receiver is registered as not exported, so only broadcasts from this
     * app reach it; older levels use the two-argument form.
     */
    public void registerReceiver(BroadcastReceiver receiver){
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, new IntentFilter(PUSH_SERVICE_STATE_ACTION), Context.RECEIVER_NOT_EXPORTED);
        }else{
            context.registerReceiver(receiver, new IntentFilter(PUSH_SERVICE_STATE_ACTION));
        }
        // Kept so unregisterReceivers can detach it later.
        this.receivers.add(receiver);
    }

    public final void unregisterReceivers() {
        for (BroadcastReceiver receiver : this.receivers) {
            if (receiver != null) {
                // Each unregister is wrapped so one failing receiver, for example one already
                // unregistered, does not stop the rest of the loop.
                try {
                    context.unregisterReceiver(receiver);
                } catch (Exception e) {
                    LogUtils.e(LOG_TAG, "", e);
                }
            }
        }
        // Cleared after the loop, so a second call finds nothing to unregister.
        this.receivers.clear();
    }

    @Override
    public void initialize(String userId) {
        this.userId = userId;
        // compareAndSet runs before isSupported, so the flag becomes true even on an unsupported
        // device; a second initialize then skips both the observer and the fetch, so neither is
        // duplicated.
        if (this.initialized.compareAndSet(false, true) && this.isSupported()) {
            ModulesManager.notificationCenter().addObserver("session_has_been_invalid", this);

            fetchPushToken();
        }
    }

    @Override
    public void uninitialize() {
        // Only a true-to-false transition does the work, so repeated calls are harmless; tearDown
        // gets false because the unregister has just been done here.
        if (this.initialized.compareAndSet(true, false)) {
            ModulesManager.notificationCenter().removeObserver("session_has_been_invalid", this);
            if (!TextUtils.isEmpty(this.getCurrentRegId())) {
                deviceService.unregister(this.registrationId);
            }
            this.tearDown(false);
        }
    }

    /**
     * With clean true it first tries unRegister, which acts only while initialized; the subclass
     * hook runs only when the device is supported.
     */
    public final void tearDown(boolean clean) {
        if (clean) {
            this.unRegister(this.getCurrentRegId());
        }
        if (this.isSupported()) {
            this.onUninitialized();
        }
    }

    public final boolean isRegistrationBlocked(String gameId, String userId, String registrationId) {
        return (!this.initialized.get() || !pushStateManager.canRegister(gameId, userId, registrationId));
    }

    @Override
    public void onNotification(GPCNotification notification) {
        // Session invalidation resets the push state manager that isRegistrationBlocked consults.
        if ("session_has_been_invalid".equals(notification.getName())) {
            LogUtils.d(LOG_TAG, "rec session invalid");
            pushStateManager.reset();
        }
    }

    @Override
    public void onDestroy() {
        this.unregisterReceivers();
    }

    /**
     * Push service 狀態值
     */
    public static class GPC_PUSH_SERVICE_STATE {
        public static final int PUSH_SERVICE_INIT_FAIL = -1;
        public static final int PUSH_SERVICE_INIT_SUCCESS = 1;
    }
}
