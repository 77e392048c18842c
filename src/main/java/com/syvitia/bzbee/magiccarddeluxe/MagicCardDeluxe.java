/*
 * onCreate reads the launch URI, starts preferences, the advertising-id fetch and the singleton
 * handlers, then the billing handler; the lifecycle and result callbacks forward to them and
 * onDestroy shuts them down. Web, notice and browser dialogs are built lazily and reused.
 * Permission-gated features share one path: checkIGGCRMPermission continues at once or requests
 * GET_ACCOUNTS, and the answer resumes the feature through onPermissionsGranted by request code.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garbelix.operations.OperationsSDK;
import com.garbelix.sdk.GPCConfigurationProvider;
import com.garbelix.sdk.GPCSDK;
import com.garbelix.sdk.GPCSDKFundamental;
import com.garbelix.sdk.push.GPCFCMPushNotification;
import com.syvitia.bzbee.magiccarddeluxe.utils.PreferencesMgr;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The game's main activity, host of the engine. It starts the message handlers and the billing
 * handler of the device's store, registers the game with the operations SDK, shows the game's web,
 * notice and activity dialogs, asks for the permissions the customer service and billing need,
 * and hands activity results and lifecycle calls on to the handlers.
 */
public class MagicCardDeluxe extends Cocos2dxActivity {
    public static final String TAG = "MagicCardDeluxe";
    /** Request codes of checkIGGCRMPermission: bug report, live chat login and purchase, billing. */
    private static final int REQUEST_BUG_REPORT = 124;
    private static final int REQUEST_LIVE_CHAT_LOGIN = 125;
    private static final int REQUEST_LIVE_CHAT_PURCHASE = 126;
    private static final int REQUEST_BILLING = 128;
    /** HandlerAccount's request code for the account screen of a Google token error. */
    private static final int REQUEST_ACCOUNT_RECOVERY = 1001;
    /** The services behind checkIGGCRMPermission work with the player's account. */
    private static final String CRM_PERMISSION = Manifest.permission.GET_ACCOUNTS;
    /**
     * Application context saved in onCreate; isPackageInstalled fails with a NullPointerException
     * if called before that.
     */
    private static Context s_context = null;
    /** The deep link that started the game, "" when there was none. */
    public String m_deep_link = "";
    /**
     * Set in onCreate; the lifecycle and result methods use it without a null check.
     */
    private HandlerBilling m_billing = null;
    private DialogWebView m_webView = null;
    private DialogNoticeView m_noticeView = null;
    private DialogBrowserView m_browserView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives this activity, so keeping it in a static field does not
        // hold the activity.
        s_context = getApplicationContext();
        // getDataString is null when launched without a URI, and m_deep_link then stays "".
        if (getIntent().getDataString() != null) {
            m_deep_link = getIntent().getDataString();
        }
        PreferencesMgr.getInstance().initialize(this);
        Initializer.getInstance().initialize(this);
        HandlerMisc.getInstance().initialize(this);
        HandlerAccount.getInstance().initialize(this);
        HandlerHttpRequest.getInstance().initialize(this);
        // Both billing handlers answer the same message id, so only the device store's one starts.
        m_billing = HandlerBilling.getInstance();
        m_billing.initialize(this);
        OperationsSDK.sharedInstance().setProxy(new OperationsSDKDefaultCompatProxy());
        // The dump upload starts only if HandlerMisc already knows both the folder and the URL at
        // this point; otherwise nothing is sent from here.
        handOnDumpFiles();
    }

    @Override
    protected void onStart() {
        super.onStart();
        m_billing.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_billing.onResume();
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in the reverse of onCreate's order, before super.onDestroy; preferences
        // and Initializer get none.
        m_billing.terminate();
        HandlerHttpRequest.getInstance().terminate();
        HandlerAccount.getInstance().terminate();
        HandlerMisc.getInstance().terminate();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the account-recovery code goes to HandlerAccount; every other code, including ones
        // billing did not start, goes to the billing handler.
        if (requestCode == REQUEST_ACCOUNT_RECOVERY) {
            HandlerAccount.getInstance().onActivityResult(requestCode, resultCode, data);
        } else {
            m_billing.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            s_context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void showWeb(String url) {
        showWebView();
        m_webView.startLoad(url);
    }

    public void showWeb(String url, String title) {
        showWebView();
        m_webView.startLoad(url, title);
    }

    public void closeWeb() {
        // Before the first showWeb there is no dialog, and closing does nothing.
        if (m_webView != null) {
            m_webView.hide();
        }
    }

    public void showNotice(String url, String title) {
        if (m_noticeView == null) {
            m_noticeView = new DialogNoticeView(this);
        }
        m_noticeView.show();
        m_noticeView.startLoad(url, title);
    }

    public void showActivity(String url) {
        // browserView() creates m_browserView on demand, so the field is set by the time startLoad
        // runs.
        browserView().show();
        m_browserView.startLoad(url);
    }

    public void setNoticeReturnVisible(Boolean visible) {
        // This acts on the browser dialog of showActivity, creating it if needed, not on the
        // notice dialog.
        browserView().setReturnVisible(visible);
    }

    /** Starts the operations SDK, and the SDK under it with the game's id, once the player is known. */
    public void initIGGSDK() {
        // Both guards make repeated calls harmless: the operations SDK is started only when not
        // yet initialised, and the underlying SDK only while kungfuInstance is null.
        if (!OperationsSDK.sharedInstance().isInit()) {
            OperationsSDK.sharedInstance().init(null);
        }
        if (GPCSDK.kungfuInstance == null) {
            // The game id is read from HandlerMisc when this runs; success or failure is only
            // logged.
            GPCSDK.kungfu().initialize(new GPCConfigurationProvider(getApplication(), this, HandlerMisc.getGameId(), null),
                    new GPCSDKFundamental.InitFinishedListener() {
                        @Override
                        public void onFailed() {
                            Log.d(TAG, "the SDK failed to start");
                        }

                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "the SDK started");
                        }
                    });
        }
    }

    /**
     * Hands the engine's dump folder and the dumps' upload URL to PushService, which uploads the
     * dumps, once both are known.
     */
    public void handOnDumpFiles() {
        String dir = HandlerMisc.getDumpFilePath();
        String url = HandlerMisc.getDumpFileURL();
        if (!TextUtils.isEmpty(dir) && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, PushService.class);
            intent.putExtra(PushService.DUMP_FILE_DIR, dir);
            intent.putExtra(PushService.DUMP_FILE_URL, url);
            startService(intent);
        }
    }

    /** Registers the player for push messages, once, with the push helper HandlerMisc keeps. */
    public void initIGGFCM() {
        HandlerMisc misc = HandlerMisc.getInstance();
        // The helper is created and given the player's id only once; later calls keep it even if
        // the id changes.
        if (misc.CurrentnNotification == null) {
            misc.CurrentnNotification = new GPCFCMPushNotification(this);
            misc.CurrentnNotification.initialize(misc.getCurrentIggId());
        }
    }

    /** The customer service needs no set-up of its own: its permissions are asked for on use. */
    public void initIGGCRM() {
    }

    /** Goes on with the service of the request code once the permissions it needs are granted. */
    public void checkIGGCRMPermission(int requestCode) {
        // Only GET_ACCOUNTS is checked, whatever the request code.
        if (ContextCompat.checkSelfPermission(this, CRM_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(requestCode);
        } else {
            // The request code travels with the permission request and returns in
            // onRequestPermissionsResult, which picks the feature to resume.
            ActivityCompat.requestPermissions(this, new String[] { CRM_PERMISSION }, requestCode);
        }
    }

    public void checkPermission(int requestCode) {
        // An alias: every code, including REQUEST_BILLING, goes through the same GET_ACCOUNTS
        // check.
        checkIGGCRMPermission(requestCode);
    }

    /** Asks, through the operations SDK, for leave to show the notifications of push messages. */
    public void ShowPermissionRequest() {
        // No callback is given, so the outcome is not observed here.
        OperationsSDK.sharedInstance().requestPostNotificationsPermission(this, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is passed to the operations SDK first, so requests it made itself get their
        // answers.
        OperationsSDK.sharedInstance().onRequestPermissionResult(this, requestCode, permissions, grantResults);
        // Only the first result is checked; a cancelled request gives empty arrays and resumes
        // nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(requestCode);
        }
    }

    /** Restarts the game in a new process, the engine's state with it. */
    public void restart() {
        Intent intent = new Intent(this, MagicCardDeluxe.class);
        // NEW_TASK with CLEAR_TASK discards the current task so the new instance starts alone.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The process is ended after the launch is requested, so the new activity comes up in a
        // fresh process with the engine loaded anew.
        Cocos2dxHelper.terminateProcess();
    }

    private void onPermissionsGranted(int requestCode) {
        // Codes without a branch here, such as REQUEST_ACCOUNT_RECOVERY, do nothing; the login and
        // purchase codes open the same live chat panel.
        if (requestCode == REQUEST_BILLING) {
            m_billing.commitBilling();
        } else if (requestCode == REQUEST_BUG_REPORT) {
            OperationsSDK.sharedInstance().ticketService().showPanel(this);
        } else if (requestCode == REQUEST_LIVE_CHAT_LOGIN || requestCode == REQUEST_LIVE_CHAT_PURCHASE) {
            OperationsSDK.sharedInstance().liveChat().showPanel(this);
        }
    }

    private void showWebView() {
        if (m_webView == null) {
            m_webView = new DialogWebView(this);
        }
        m_webView.show();
    }

    private DialogBrowserView browserView() {
        if (m_browserView == null) {
            m_browserView = new DialogBrowserView(this);
        }
        return m_browserView;
    }
}
