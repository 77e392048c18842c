/*
 * Registers the device for Amazon Device Messaging push, but only when HandlerMisc.isPlatForm("5")
 * holds, and then reports the registration id with device, locale and advertising details to a
 * push server from a background task. initialize stores the activity and calls register. register
 * either finds an existing id and passes it to registerRequest, or starts an ADM registration and
 * returns without reporting anything. registerRequest is public, so an id obtained later can be
 * passed in directly. The notify flag is a separate preference and does not affect registration.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.amazon.device.messaging.ADM;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.syvitia.bzbee.magiccarddeluxe.utils.DeviceUtil;
import com.syvitia.bzbee.magiccarddeluxe.utils.NetTool;
import com.syvitia.bzbee.magiccarddeluxe.utils.PreferencesMgr;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

public class HandlerAdm {
    public static final String TAG = "HanderAdm";
    public static final String ADM_REGISTER_ID = "amd_register_id";
    private MagicCardDeluxe m_Activity = null;
    /**
     * Eager singleton. m_Activity is set only by initialize, and both register and the background
     * task dereference it, so initialize must run first.
     */
    private static HandlerAdm s_Instance = new HandlerAdm();
    public static HandlerAdm getInstance() {
        return s_Instance;
    }
    public static final String ENABLE_NOTIFY_ADM  = "enableNotifyAdm";
    NotificationCompat.Builder builder;
    /**
     * Cached across registerRequest calls so the secure-settings lookup runs once; the literal
     * "android_id" is treated the same as not yet looked up.
     */
    private String m_androidId = null;
    public boolean isEnable() {
        // Every registration path checks this, so on other platforms initialize returns false and
        // registerRequest does nothing.
        return HandlerMisc.isPlatForm("5");
    }
    public boolean initialize(MagicCardDeluxe activity) {
        if (!isEnable())
            return false;
        m_Activity = activity;
        register();
        return true;
    }

    private void register() {
        if (!isEnable())
            return;

        try {
            // Probing for the class first lets devices without the ADM classes at runtime return
            // quietly instead of failing at new ADM.
            Class.forName("com.amazon.device.messaging.ADM");
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "register" + e.getMessage());
            Log.i(TAG, "register:The device does not support adm!");
            return;
        }
        try{
            Context context = m_Activity.getApplicationContext();
            ADM adm = new ADM(context);
            if (!adm.isSupported()) {
                return;
            }
            Log.i(TAG, "register:The device support adm!");
            final String registrationId = adm.getRegistrationId();
            // A null id means the device has not registered yet.
            if (null == registrationId) {
                Log.i(TAG, "register:adm start register from amazon.");
                // startRegister is asynchronous, so the new id is not available here and nothing
                // is reported on this call.
                adm.startRegister();
                return;
            }
            else {
                registerRequest(registrationId);
            }
        }
        catch(Exception e) {
            // Any ADM failure is only logged; initialize still returns true.
            e.printStackTrace();
            return;
        }
    }

    public void registerRequest(final String registerationId) {
        if (!isEnable())
            return;
        Log.i(TAG, "amazone registerationId:"+registerationId);

        final String strRegisterId = registerationId;
        PreferencesMgr.getInstance().getString(ADM_REGISTER_ID, "");
        // The id is saved before the network report, so it stays stored even if the report fails.
        PreferencesMgr.getInstance().setString(ADM_REGISTER_ID, strRegisterId);

        AsyncTask<Object, Object, Object> regAdmWithGame = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                String msg = "";
                try {
                    msg = "Device registered, registration id=" + strRegisterId;
                    Log.i(TAG, msg);
                    // Raw offset in hours as a float, so half-hour zones survive: UTC+5:30 gives
                    // 19800000 / 3600000 = 5.5, sent as "5.5". getRawOffset leaves out daylight
                    // saving.
                    float fTimeZone = (float)TimeZone.getDefault().getRawOffset() / (float)(1000 * 60 * 60);
                    String strTimeZone = String.valueOf(fTimeZone);
                    TelephonyManager telephonyMgr = (TelephonyManager) m_Activity.getSystemService(Context.TELEPHONY_SERVICE);
                    WifiManager wifiMgr = (WifiManager) m_Activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                    AdvertisingIdClient.Info aii = null;
                    // A failed advertising-id lookup is not fatal; aii stays null and gaId becomes
                    // an empty string below.
                    try {
                        aii = AdvertisingIdClient.getAdvertisingIdInfo(m_Activity);
                    } catch (Exception e) {
                        msg = "Error :" + e.getMessage();
                        e.printStackTrace();
                    }

                    Locale locale = Locale.getDefault();
                    String country = locale.getCountry();
                    String language = locale.getLanguage();
                    String gaId = aii != null ? aii.getId() : "";
                    if(m_androidId == null || m_androidId.equals("android_id")) {
                         m_androidId = Settings.Secure.getString(m_Activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                    String strSerial = android.os.Build.SERIAL;
                    String macAddress = "";
                    if(wifiMgr != null) {
                        WifiInfo info = null;
                        info = wifiMgr.getConnectionInfo();
                        macAddress = info.getMacAddress();
                    }
                    String iggId =  HandlerMisc.getInstance().getCurrentIggId();
                    String gameId = HandlerMisc.getGameId();

                    // Nothing is posted while the android id still equals the literal
                    // "android_id".
                    if(!m_androidId.equals("android_id")) {
                        DataLayer.setAndroidId(m_androidId);
                        // Synchronous post on the background thread; its response is only logged.
                        String regRespose = NetTool.registerGcmFromPost("https://push.vendor.example/api/register_device.php", iggId, gameId, "3", registerationId,
                                strTimeZone, country, language, gaId, m_Activity.getPackageName(), DeviceUtil.getApkVersionName(m_Activity), strSerial, "");
                        Log.d(TAG, msg);
                        Log.i(TAG, "register iggid = " + iggId);
                        Log.i(TAG, "register result from vendor server:" + regRespose);
                    }
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                    ex.printStackTrace();
                } catch (Exception ex) {
                    msg = "Error :" + ex.getMessage();
                    ex.printStackTrace();
                }
                return msg;
            }
        };
        // Runs doInBackground off the main thread; the parameters are not read.
        regAdmWithGame.execute(null, null, null);
    }

    public void unregisterRequest(final String registrationId) {

    }

    public boolean isNotifyEnable(final Context context) {
        // Defaults to true when the flag has never been written.
        boolean isEnable = PreferencesMgr.getInstance().getBoolean(ENABLE_NOTIFY_ADM, true);
        return isEnable;
    }

    public void enableNotify(final boolean isEnable) {
        // Only records the flag; registration is not affected.
        PreferencesMgr.getInstance().setBoolean(ENABLE_NOTIFY_ADM, isEnable);
    }

}
