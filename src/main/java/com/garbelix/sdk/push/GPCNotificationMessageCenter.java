/*
 * Routes push messages broadcast inside the app to listeners registered per business type. As a
 * module, onPreInit stores the context, installs a new listener map and registers a receiver for
 * ACTION_CODE_RECEIVER, not exported on API 33 and later. onDestroy clears the listeners,
 * unregisters the receiver and drops the context. On each broadcast the receiver builds a message
 * info from the extras, and the m_crm extra decides whether the TSNative or the SDK listener gets
 * it. Config reads and writes a custom-handling flag kept in the push profile.
 */
package com.garbelix.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCSDKConstant.PushMessageBusinessType;
import com.garbelix.sdk.bean.GPCPushCommonMessageInfo;
import com.garbelix.sdk.utils.modules.Module;
import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class GPCNotificationMessageCenter implements Module {
    /**
     * Created on the first sharedInstance call and reused afterwards.
     */
    private static GPCNotificationMessageCenter instance = null;
    public static final String                    ACTION_CODE_RECEIVER = "action.GPCNotification_message_rceiver";
    private Context context;
    /**
     * Tracks whether receiver is registered, so registerSevicer and unregisterServicer each act
     * only once per registration.
     */
    private boolean ifReg;
    private static final String                   TAG                  = "GPCNotificationMessageCenter";

    private Config config = new Config();

    /**
     * Holds one listener per business type; adding another for the same type replaces the earlier
     * one.
     */
    private Map<PushMessageBusinessType, GPCPushMesageListener> listeners =
            new HashMap<PushMessageBusinessType, GPCPushMesageListener>();

    BroadcastCodeReceiver                         receiver             = new BroadcastCodeReceiver();

    public interface GPCPushMesageListener {
        void handleMessage(GPCPushCommonMessageInfo message, String error);
    }

    public static class Config {

        public Config() {
            super();
        }

        /**
         * Each call builds a new profile, so the flag is read through the profile every time
         * rather than held in Config.
         */
        public boolean isCustomHandle(Context context) {
            GPCPushNotificationProfile profile = new GPCPushNotificationProfile(context);
            LogUtils.e(TAG," pushStorageService.isCustomHandleMessage" + profile.isCustomHandleMessage());
            return profile.isCustomHandleMessage();
        }

        public void setCustomHandle(Context context, boolean customHandle) {
            GPCPushNotificationProfile profile = new GPCPushNotificationProfile(context);
            profile.setCustomHandleMessageFlag(customHandle);
        }
    }

    /**
     * Needs context to be set first, which onPreInit does just before calling it.
     */
    private void registerSevicer() {
        if (!ifReg) {
            LogUtils.i(TAG, "registerReceiver");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_CODE_RECEIVER);
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            }else{
                context.registerReceiver(receiver, intentFilter);
            }
            ifReg = true;
        }
    }

    public static GPCNotificationMessageCenter sharedInstance() {
        if (instance == null) {
            instance = new GPCNotificationMessageCenter();
        }
        return instance;
    }

    private void unregisterServicer() {
        if (ifReg) {
            context.unregisterReceiver(receiver);
            ifReg = false;
        }
    }

    /**
     * Returns the same value as isIfReg.
     */
    public boolean isReg() {
        return ifReg ? true : false;
    }

    public boolean isIfReg() {
        return ifReg;
    }

    public void setIfReg(boolean ifReg) {
        this.ifReg = ifReg;
    }

    public Map<PushMessageBusinessType, GPCPushMesageListener> getListeners() {
        return listeners;
    }

    public void setListeners(Map<PushMessageBusinessType, GPCPushMesageListener> listeners) {
        this.listeners = listeners;
    }

    public BroadcastCodeReceiver getReceiver() {
        return receiver;
    }

    public void setReceiver(BroadcastCodeReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * Inner class, so it reads whatever listeners map the owning center holds when a broadcast
     * arrives.
     */
    public class BroadcastCodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i(TAG, "BroadcastCodeReceiver");

                // Assumes extras are present; the message fields come from the string extras msg,
                // m_qid, m_display and m_state.
                Bundle bundle = intent.getExtras();

                GPCPushCommonMessageInfo message = new GPCPushCommonMessageInfo();

                message.setMessage(intent.getExtras().getString("msg"));
                message.setMqId(intent.getExtras().getString("m_qid"));
                message.setDisplay(intent.getExtras().getString("m_display"));
                message.setMessageState(intent.getExtras().getString("m_state"));

                String crmCustomMessage = bundle.getString("m_crm");

                // Example: with both types registered and a non-empty m_crm, only TSNative is
                // called, with m_crm as the second argument; with m_crm missing or empty, only SDK
                // is called, with msg, and other types in the map are ignored.
                for (PushMessageBusinessType key : listeners.keySet()) {
                    if (key == PushMessageBusinessType.TSNative) {
                        if (crmCustomMessage != null && !crmCustomMessage.equals("")) {
                            GPCPushMesageListener messageListener = listeners.get(PushMessageBusinessType.TSNative);
                            messageListener.handleMessage(message, crmCustomMessage);
                        }
                    } else if (key == PushMessageBusinessType.SDK) {
                        if(crmCustomMessage == null || crmCustomMessage.equals("")){
                            GPCPushMesageListener messageListener = listeners.get(PushMessageBusinessType.SDK);
                            messageListener.handleMessage(message, message.getMessage());
                        }
                    }
                }
            }
        }


    /**
     * The null check matters only if setListeners was given null.
     */
    public void addPushMessageLister(PushMessageBusinessType businessType, GPCPushMesageListener listener) {
        if (listeners != null) {
            listeners.put(businessType, listener);
        }
    }

    public void removePushMessageLister(PushMessageBusinessType businessType) {
        if (listeners != null) {
            listeners.remove(businessType);
        }
    }

    public Config getConfig() {
        return config;
    }

    /**
     * A new empty map replaces the cleared one so later add calls still work; the receiver is
     * unregistered only if it was registered.
     */
    @Override
    public void onDestroy() {
        listeners.clear();
        listeners = new HashMap<PushMessageBusinessType, GPCNotificationMessageCenter.GPCPushMesageListener>();
        this.unregisterServicer();
        context = null;
    }

    @Override
    public void onPreInit(Context context, GPCConfiguration gpcConfiguration) {
        // A new map is installed here, so listeners added before onPreInit are discarded.
        listeners = new HashMap<PushMessageBusinessType, GPCNotificationMessageCenter.GPCPushMesageListener>();
        this.context = context;
        this.registerSevicer();
    }

    /**
     * This stage and the later lifecycle and id-change callbacks leave this module unchanged.
     */
    @Override
    public void onDelayedInit() {

    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onGameIdChange(String gameId_old, String gameId_new) {

    }

    @Override
    public void onUserIdChange(String userId_old, String userId_new) {

    }

    @Override
    public void onSessionIdChange(String serssion_old, String serssion_new) {

    }
}
