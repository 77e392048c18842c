/*
 * Connects messages from the game's script layer to Android and to several third-party SDKs. The
 * constructor registers numeric message ids with MsgMgr. Each handler decodes a RawDataInputStream
 * into a message object, then acts on the activity or an SDK, and some handlers send a reply back
 * through MsgMgr. initialize must run before any handler, because most handlers use the stored
 * activity and the static values it reads from DataLayer. onRoleInfo and onAction share player
 * state (m_currIggId, name, level, signed key) that later tracking calls and the rewards URL read.
 * One-shot analytics events are guarded by boolean flags in PreferencesMgr: the flag is checked
 * before the event is sent and set after it.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.garbelix.operations.OperationsSDK;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.push.GPCFCMPushNotification;
import com.syvitia.android.im.sdk.LinkSDK;
import com.syvitia.android.im.sdk.callback.LinkSDKErrorCallBack;
import com.syvitia.bzbee.magiccarddeluxe.msgs.IMsgHandler;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocAction;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocActivityCloseBtn;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocActivityView;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocCheckPackageInstalledRequest;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocCheckPackageInstalledResponse;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocLinkLiveSupport;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocLinkLiveSupportRet;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocNoticeView;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocOpenTshRes;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocPushService;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocPushSetting;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocRoleInfo;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocSendingIoRequest;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocSendingIoResponse;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocShowView;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocTapjoyActionComplete;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocUpdateGpcSessionRes;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocUpdateGpcSessionRet;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocUpdateRequest;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgMgr;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgNotEmailTool;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgSendEmail;
import com.syvitia.bzbee.magiccarddeluxe.utils.DeviceUtil;
import com.syvitia.bzbee.magiccarddeluxe.utils.DumpFileUploader;
import com.syvitia.bzbee.magiccarddeluxe.utils.NetTool;
import com.syvitia.bzbee.magiccarddeluxe.utils.PreferencesMgr;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MobileAppTracker;
import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSetUserIDListener;
import com.tapjoy.Tapjoy;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class HandlerMisc extends IMsgHandler {
    public static final String TAG = "HandlerMisc";
    /**
     * Filled by getInstance. Static methods such as setDumpFilePath reach the activity through it,
     * so it can still be null before the first getInstance call.
     */
    public static HandlerMisc Instance;
    /**
     * Holds the latest offer-wall placement. Each openTapJoyOfferWall call replaces it.
     */
    public TJPlacement m_tapjoyOfferWall;
    private static String m_strSvnVersion;
    private static String m_strDumpFileUrl;
    private static String m_strDumpFilePath;
    private static String m_strDevicePlatform;
    private MagicCardDeluxe m_Activity = null;
    /**
     * Loaded from preferences in initialize. A stored value of 0 is treated as "not recorded yet".
     */
    private long m_FirstLoginTime = 0;
    /**
     * Crash-dump flag copied from DataLayer when action 4 arrives. It stays "0" until then.
     */
    private static String m_crashDump = "0";
    private String m_currIggId = null;
    private static String m_GameId;
    /**
     * Set to true by action 4. Nothing in this class sets it back to false.
     */
    private static boolean m_has_enter_lobby;
    private String m_strName = null;
    private String m_strLevel = null;
    /**
     * Signed key taken from action 4 or action 118. It is formatted into the deep-link rewards
     * URL.
     */
    private static String m_signed_key;
    private String m_strPaymentKey = "";
    public String dumpFileDir = null;
    public String dumpFileUrl = null;
    /**
     * Created on the first onUpdateGrcSession call and reused by every later call.
     */
    public GPCSession CurrentGpcSession = null;
    /**
     * Push-notification helper. Like the session above, it is created once by onUpdateGrcSession.
     */
    GPCFCMPushNotification CurrentnNotification = null;
    private SendingIO m_SendingIO = new SendingIO();

    /**
     * Preference keys for the first-login time and the one-shot sign-up tracking flags. Reads
     * default to false or 0, so renaming a key makes the old stored value unreachable and the
     * guarded event fires again.
     */
    private static final String KEY_FIRST_LOGIN_TIME = "first_login_time";
    private static final String KEY_AF_SIGNUP_EVENT = "af_signup_event";
    private static final String KEY_AF_SIGNUP_EVENT_TO_DOT = "af_signup_event_to_dot";
    private static final String KEY_AF_SIGNUP_EVENT_TIMESTAMP = "af_signup_event_timestamp";
    private static final String KEY_MAT_SIGNUP_EVENT = "mat_signup_event";

    public static final int VERSION_NAME_KEY = 5;

    /**
     * Indices passed to DataLayer.GetData to read launch configuration. CHANNEL_NAVER,
     * CHANNEL_TSTORE and ENV_PRODUCTION are different: they are values compared against the
     * channel and environment entries, not keys.
     */
    public static final int GAMEID_KEY = 0;
    public static final int SVNVERSION_KEY = 1;
    public static final int DUMPFILEURL_KEY = 2;
    public static final int DEVICEPLATFORM_KEY = 3;
    public static final int CHANNEL_KEY = 8;
    public static final int ENVIRONMENT_KEY = 9;
    public static final int LANGUAGE_KEY = 7;
    public static final int CRASH_DUMP_KEY = 10;
    public static final int CHANNEL_NAVER = 3;
    public static final int CHANNEL_TSTORE = 4;
    public static final int ENV_PRODUCTION = 4;

    /**
     * Creates the single instance lazily on the first call. Creating it runs the constructor,
     * which registers every handler, so message dispatch is wired up by the first getInstance
     * call.
     */
    public static HandlerMisc getInstance() {
        if (null == Instance) {
            Instance = new HandlerMisc();
        }
        return Instance;
    }

    /**
     * Each registration maps a message id to a method name on this object. The string must match
     * the handler's name exactly, so renaming a handler means updating its string here. For
     * example, id 10301 is bound to onUpdateGrcSession.
     */
    public HandlerMisc() {
        MsgMgr.getInstance().registerMessage(10017, this, "onUpdateRequest");
        MsgMgr.getInstance().registerMessage(10023, this, "onShowView");
        MsgMgr.getInstance().registerMessage(10029, this, "onRoleInfo");
        MsgMgr.getInstance().registerMessage(10085, this, "onExitGame");
        MsgMgr.getInstance().registerMessage(10086, this, "onRestartGame");
        MsgMgr.getInstance().registerMessage(10038, this, "onSendEmail");
        MsgMgr.getInstance().registerMessage(10090, this, "onPushService");
        MsgMgr.getInstance().registerMessage(10091, this, "onPushSetting");
        MsgMgr.getInstance().registerMessage(10089, this, "onNoticeView");
        MsgMgr.getInstance().registerMessage(10092, this, "onActivityView");
        MsgMgr.getInstance().registerMessage(10140, this, "onActivityCloseBtn");
        MsgMgr.getInstance().registerMessage(10024, this, "onSendingIoRequest");
        MsgMgr.getInstance().registerMessage(10141, this, "onLinkLiveSupport");

        MsgMgr.getInstance().registerMessage(10200, this, "onAction");
        MsgMgr.getInstance().registerMessage(10120, this, "onTapjoyActionComplete");

        MsgMgr.getInstance().registerMessage(10151, this, "onCheckPackageInstalled");

        MsgMgr.getInstance().registerMessage(10301, this, "onUpdateGrcSession");
        MsgMgr.getInstance().registerMessage(10303, this, "onOpenTsh");

    }

    public void closeWeb() {
        // Runs the close through runOnUiThread, so callers on other threads can use this method.
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_Activity.closeWeb();
            }
        });
    }


    /**
     * Stores the activity and loads the launch values, then always returns true.
     */
    public boolean initialize(MagicCardDeluxe activity) {
        m_Activity = activity;
        m_FirstLoginTime = PreferencesMgr.getInstance().getLong(KEY_FIRST_LOGIN_TIME, 0);
        // The stored default is 0, so the first call records the current time in milliseconds.
        // Every later call keeps that first value.
        if (0 == m_FirstLoginTime) {
            m_FirstLoginTime = System.currentTimeMillis();
            PreferencesMgr.getInstance().setLong(KEY_FIRST_LOGIN_TIME, m_FirstLoginTime);
        }
        // These static fields back getGameId, getSvnVersion, getDumpFileURL and isPlatForm.
        // isPlatForm calls equals on m_strDevicePlatform, so it depends on this line having run.
        m_GameId = DataLayer.GetData(GAMEID_KEY);
        m_strSvnVersion = DataLayer.GetData(SVNVERSION_KEY);
        m_strDumpFileUrl = DataLayer.GetData(DUMPFILEURL_KEY);
        m_strDevicePlatform = DataLayer.GetData(DEVICEPLATFORM_KEY);

        return true;
    }

    public String getPaymentKey() {
        return m_strPaymentKey;
    }

    public String getCurrentIggId() {
        return m_currIggId;
    }

    public Boolean getCrashDumpLog() {
        // Returns true only when DataLayer entry 10 is exactly "1". Any other string, including
        // "0", gives false.
        return DataLayer.GetData(CRASH_DUMP_KEY).equals("1");
    }

    public String getName() {
        return m_strName;
    }

    public String getLevel() {
        return m_strLevel;
    }

    /**
     * Checks for a mail app first. If none is found, MsgNotEmailTool is sent back and the stream
     * is never decoded. Otherwise the message URL is opened with ACTION_VIEW, with the title and
     * content attached as the subject and text extras.
     */
    public void onSendEmail(int msgId, RawDataInputStream stream) {
        List<ResolveInfo> activities = getShareEmail(m_Activity);
        if (!activities.isEmpty()) {
            MsgSendEmail msgSendEmail = new MsgSendEmail(stream);
            // An empty URL ends the handler without opening anything and without a reply.
            if (msgSendEmail.strUrl.length() <= 0) {
                return;
            }
            Uri selectedUri = Uri.parse(msgSendEmail.strUrl);
            Intent mailer = new Intent(Intent.ACTION_VIEW, selectedUri);
            mailer.putExtra(Intent.EXTRA_SUBJECT, msgSendEmail.strTitle);
            mailer.putExtra(Intent.EXTRA_TEXT, msgSendEmail.strContent);
            m_Activity.startActivity(mailer);
        } else {
            MsgNotEmailTool msgToLua = new MsgNotEmailTool();
            MsgMgr.getInstance().sendMessage(msgToLua);
        }
    }

    /**
     * Lists the activities that accept an ACTION_SEND intent typed message/rfc822. An empty list
     * means no installed activity can take this mail intent.
     */
    private List<ResolveInfo> getShareEmail(Activity activity) {
        Intent mailtoSend = new Intent(Intent.ACTION_SEND, null);
        mailtoSend.setType("message/rfc822");
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> activitiesMailto = pm.queryIntentActivities(mailtoSend, 0);
        return activitiesMailto;
    }

    /**
     * Opens the update URL in a new task and then terminates the process at once. Nothing after
     * startActivity runs in this session, so any work needed before the update must happen before
     * this message arrives.
     */
    public void onUpdateRequest(int msgId, RawDataInputStream stream) {
        MsgLocUpdateRequest msgLocUpdateRequest = new MsgLocUpdateRequest(stream);
        Uri uriToDownload = Uri.parse(msgLocUpdateRequest.strUrl);
        Intent intentToDownload = new Intent(Intent.ACTION_VIEW, uriToDownload);
        intentToDownload.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        m_Activity.startActivity(intentToDownload);
        Cocos2dxHelper.terminateProcess();
    }

    public void onActivityView(int msgId, RawDataInputStream stream) {
        MsgLocActivityView msg = new MsgLocActivityView(stream);
        m_Activity.showActivity(msg.strUrl);
    }

    public void onActivityCloseBtn(int msgId, RawDataInputStream stream) {
        MsgLocActivityCloseBtn msg = new MsgLocActivityCloseBtn(stream);
        m_Activity.setNoticeReturnVisible(msg.bClose);
    }

    public void onTapjoyActionComplete(int msgId, RawDataInputStream stream) {
        MsgLocTapjoyActionComplete msg = new MsgLocTapjoyActionComplete(stream);
        // Forwards the action id from the message to Tapjoy to mark that action complete.
        Tapjoy.actionComplete(msg.m_actionId);
    }

    /**
     * The notification helper and the session are built only on the first call, from that
     * message's id and access token. Later calls keep those objects and ignore new credentials. A
     * reply with code 0 is sent whenever a session exists, so every repeated request is answered.
     * If quickCreate returns null, no reply is sent.
     */
    public void onUpdateGrcSession(int msgid, RawDataInputStream rawmsg) {
        Log.d(TAG, "onUpdateGrcSession");
        MsgLocUpdateGpcSessionRes msgres = new MsgLocUpdateGpcSessionRes(rawmsg);
        Log.d(TAG, "CurIggid = " + msgres.CurIggid);
        if (CurrentnNotification == null) {
            CurrentnNotification = new GPCFCMPushNotification(m_Activity);
            CurrentnNotification.initialize(msgres.CurIggid);
        }
        if (CurrentGpcSession == null) {
            CurrentGpcSession = GPCSessionManager.sharedInstance().quickCreate(GPCSDKConstant.GPCLoginType.GOOGLE_PLAY, msgres.CurIggid, msgres.CurAccessToken, true, "1", "", "");
        }
        if (CurrentGpcSession != null) {
            Log.d(TAG, "CurrentGpcSession info IGGId =" + CurrentGpcSession.getUserId());
            MsgLocUpdateGpcSessionRet msgres1 = new MsgLocUpdateGpcSessionRet(0);
            MsgMgr.getInstance().sendMessage(msgres1);
        }
    }

    public void onOpenTsh(int msgId, RawDataInputStream stream) {
        MsgLocOpenTshRes msgres2 = new MsgLocOpenTshRes(stream);
        Log.d(TAG, "Open TSH");
        // Opens the ticket service panel over the activity. No reply message is sent.
        OperationsSDK.sharedInstance().ticketService().showPanel(m_Activity);
    }

    public void onCheckPackageInstalled(int msgId, RawDataInputStream stream) {
        MsgLocCheckPackageInstalledRequest msgRequest = new MsgLocCheckPackageInstalledRequest(stream);
        // The reply echoes the requested package name next to the result, so a caller can pair
        // each answer with its request.
        MsgLocCheckPackageInstalledResponse msgResponse = new MsgLocCheckPackageInstalledResponse(msgRequest.m_packageName, MagicCardDeluxe.isPackageInstalled(msgRequest.m_packageName));
        MsgMgr.getInstance().sendMessage(msgResponse);
    }

    public void onNoticeView(int msgId, RawDataInputStream stream) {
        MsgLocNoticeView msg = new MsgLocNoticeView(stream);
        m_Activity.showNotice(msg.strContent, msg.strTitle);
    }

    public void onLinkLiveSupport(int msgId, RawDataInputStream stream) {
        MsgLocLinkLiveSupport msg = new MsgLocLinkLiveSupport(stream);
        // An empty parameter JSON opens nothing and sends no reply. After opening, a reply is sent
        // only when the SDK reports an error, and it carries that error code.
        if (msg.m_strParamJson.length() > 0) {
            LinkSDK.getInstance().openLiveChatService(m_Activity, new LinkSDKErrorCallBack() {
                @Override
                public void onGetError(int errorCode, String errorMsg) {
                    MsgLocLinkLiveSupportRet msg = new MsgLocLinkLiveSupportRet(errorCode);
                    MsgMgr.getInstance().sendMessage(msg);
                }
            }, msg.m_strParamJson);
        }
    }

    public void navigateToUrl(String url) {
        try {
            Uri webpage = Uri.parse(url);
            Intent gotoWebpage = new Intent(Intent.ACTION_VIEW, webpage);
            if (url.startsWith("market://")) {
                gotoWebpage.setPackage("com.android.vending");
            }
            m_Activity.startActivity(gotoWebpage);
        } catch (ActivityNotFoundException e) {
            Log.d("showView", "open market failed, using browser" + url);
        }
    }

    public void onShowView(int msgId, RawDataInputStream stream) {
        MsgLocShowView msg = new MsgLocShowView(stream);
        // An empty URL returns without any action.
        if (msg.strUrl.length() <= 0) {
            return;
        }
        if (msg.strUrl.startsWith("market://") || msg.bOpenWithExternalApp) {
            try {
                Uri webpage = Uri.parse(msg.strUrl);
                Intent gotoWebpage = new Intent(Intent.ACTION_VIEW, webpage);
                if (msg.strUrl.startsWith("market://")) {
                    gotoWebpage.setPackage("com.android.vending");
                }
                m_Activity.startActivity(gotoWebpage);
            } catch (ActivityNotFoundException e) {
                Log.d("showView", "open market failed, using browser" + msg.strUrl);
            }
        } else if (msg.strUrl.startsWith("mailto:")) {
            try {
                Uri uri = Uri.parse(msg.strUrl);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                m_Activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.d("showView", "open mail failed" + msg.strUrl);
            }
        } else if (msg.strUrl.startsWith("native://")) {
            if (msg.strUrl.startsWith("native://tapjoy")) {
                openTapJoyOfferWall();
            } else if (msg.strUrl.startsWith("native://sponsorpay")) {
                Intent sponsorPayOfferWallActivity = SponsorPayPublisher.getIntentForOfferWallActivity(
                    m_Activity.getApplicationContext(), Boolean.valueOf(true));
                // 1004 is the request code that Android hands back with the offer wall activity's
                // result.
                m_Activity.startActivityForResult(sponsorPayOfferWallActivity, 1004);
            } else if (msg.strUrl.startsWith("native://tapcash")) {
            } else if (msg.strUrl.startsWith("native://lobi")) {
                String lobiURI;
                // getLaunchIntentForPackage returns null when that package is not installed. In
                // that case a web landing page is opened; otherwise an app-scheme URI is used.
                // Both URIs are built from fixed arguments.
                Intent lobiIntent = m_Activity.getPackageManager().getLaunchIntentForPackage("com.kayac.nakamap");
                if (lobiIntent == null) {
                    lobiURI = String.format("https://web.lobi.co/special/community-lp/%s?backScheme=%s", "deckheroes", "com.vsg.gp.deckheroesjp");
                } else {
                    lobiURI = String.format("lobi://game_community?gameId=%s&backScheme=%s", "deckheroes", "com.vsg.gp.deckheroesjp");
                }
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(lobiURI));
                m_Activity.startActivity(i);
            } else if (msg.strUrl.startsWith("native://iggcrm_lc_login")) {
                // Only the login command calls initIGGSDK before its permission check. The
                // purchase and bug commands go straight to checkIGGCRMPermission, each with its
                // own request code.
                m_Activity.initIGGSDK();
                m_Activity.checkIGGCRMPermission(125);
            } else if (msg.strUrl.startsWith("native://iggcrm_lc_purchase")) {
                m_Activity.checkIGGCRMPermission(126);
            } else if (msg.strUrl.startsWith("native://bug")) {
                m_Activity.checkIGGCRMPermission(124);
            }
        } else {
            m_Activity.showWeb(msg.strUrl, msg.strTitle);
        }
    }

    /**
     * Stores the player id and payment key first, because every setup step after this reads
     * m_currIggId. The method then initializes the activity's SDKs, the platform-"5" ad handler
     * and billing. Next it starts the offer-wall SDKs and the one-shot tracking, and it requests
     * permissions last.
     */
    public void onRoleInfo(int msgId, RawDataInputStream stream) {
        MsgLocRoleInfo roleInfo = new MsgLocRoleInfo(stream);
        m_currIggId = roleInfo.strIggId;
        m_strPaymentKey = roleInfo.strAndroidPaymentKey;
        Log.d(TAG, "u_CurrIggId: " + m_currIggId);
        m_Activity.initIGGSDK();
        m_Activity.initIGGFCM();
        m_Activity.initIGGCRM();
        if (isPlatForm("5")) {
            HandlerAdm.getInstance().initialize(m_Activity);
        }
        HandlerBilling.getInstance().onMsgLocRoleInfo(roleInfo);

        try {
            // A RuntimeException from SponsorPay.start is logged, and the rest of the setup still
            // runs.
            SponsorPay.start(
                Config.getFyberAppId(),
                m_currIggId,
                Config.getFyberToken(),
                m_Activity);
        } catch (RuntimeException e) {
            Log.d(TAG, String.valueOf(e.getLocalizedMessage()));
        }
        // Both listener callbacks are empty, so the outcome of setting the Tapjoy user id is not
        // acted on here.
        Tapjoy.setUserID(m_currIggId, new TJSetUserIDListener() {
            @Override
            public void onSetUserIDSuccess() {
            }

            @Override
            public void onSetUserIDFailure(int statusCode, String error) {
            }
        });

        // The sign-up event is logged once. The flag is set right after logEvent returns, without
        // waiting for delivery. The milestone timer below is scheduled only during the run that
        // logs this first sign-up.
        if (!PreferencesMgr.getInstance().getBoolean(KEY_AF_SIGNUP_EVENT, false)) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("userid", m_currIggId);
            AppsFlyerLib.getInstance().logEvent(m_Activity.getApplicationContext(), "SIGN_UP", eventValue);
            PreferencesMgr.getInstance().setBoolean(KEY_AF_SIGNUP_EVENT, true);

            // each run reports the next not yet reported play-time milestone
            Runnable runnable = new Runnable() {
                public void run() {
                    // The codes 114 to 116 are at least 101, so tracekAppsFlyerEvent sends these
                    // events only when the language is en_us. The flags are set in every language.
                    if (!PreferencesMgr.getInstance().getBoolean("NEWBIE_PLAYS10M", false)) {
                        HandlerMisc.getInstance().tracekAppsFlyerEvent("NEWBIE_PLAYS10M", 114);
                        PreferencesMgr.getInstance().setBoolean("NEWBIE_PLAYS10M", true);
                    } else if (!PreferencesMgr.getInstance().getBoolean("NEWBIE_PLAYS20M", false)) {
                        HandlerMisc.getInstance().tracekAppsFlyerEvent("NEWBIE_PLAYS20M", 115);
                        PreferencesMgr.getInstance().setBoolean("NEWBIE_PLAYS20M", true);
                    } else if (!PreferencesMgr.getInstance().getBoolean("NEWBIE_PLAYS30M", false)) {
                        HandlerMisc.getInstance().tracekAppsFlyerEvent("NEWBIE_PLAYS30M", 116);
                        PreferencesMgr.getInstance().setBoolean("NEWBIE_PLAYS30M", true);
                    }
                }
            };

            ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
            // The first run comes 10 minutes after scheduling, then one run every 10 minutes. That
            // reports the 10M milestone at 10 minutes, 20M at 20 and 30M at 30. Later runs find
            // all three flags set and do nothing.
            service.scheduleAtFixedRate(runnable, 10, 10, TimeUnit.MINUTES);
        }

        // Retried on every role-info message until sendAFSignupToDOT gets a response with error
        // code 0.
        if (!PreferencesMgr.getInstance().getBoolean(KEY_AF_SIGNUP_EVENT_TO_DOT, false)) {
            sendAFSignupToDOT();
        }

        if (!PreferencesMgr.getInstance().getBoolean(KEY_MAT_SIGNUP_EVENT, false)) {
            // The MAT flag is set only inside the jp branch. For other languages this check
            // repeats on each call and sends nothing.
            if (DataLayer.GetData(LANGUAGE_KEY).equals("jp")) {
                MobileAppTracker mat = MobileAppTracker.getInstance();
                mat.setUserId(m_currIggId);
                mat.measureEvent("registration");
                PreferencesMgr.getInstance().setBoolean(KEY_MAT_SIGNUP_EVENT, true);
            }
        }
        // Runs after all tracking setup, as the last step of role-info handling.
        m_Activity.ShowPermissionRequest();
    }

    public void onExitGame(int msgId, RawDataInputStream stream) {
        m_Activity.finish();
    }

    public void onRestartGame(int msgId, RawDataInputStream stream) {
        m_Activity.restart();
    }

    /**
     * Records the current time in milliseconds as the last sync time. It then copies the energy,
     * secret shop, tower volume and guild battle timing fields from the message. The task goes to
     * PushService as a JSON string under PUSH_SERVICE_TASK.
     */
    public void onPushService(int msgId, RawDataInputStream stream) {
        MsgLocPushService pushService = new MsgLocPushService(stream);
        PushServiceTask task = new PushServiceTask();
        task.mLastSynDate = ((new Date())).getTime();
        task.mLastSynEnergy = pushService.mLastSynEnergy;
        task.mMaxEnergy = pushService.mMaxEnergy;
        task.mRecoverTimeInSecond = pushService.mRecoverTimeInSecond;
        task.mRecoverEnergyEachTime = pushService.mRecoverEnergyEachTime;
        task.mMsgEnergy = pushService.mMsgEnergy;

        task.mMsgSecretShop = pushService.mMsgSecretShop;
        task.mTimeZoneInMinute = pushService.mTimeZoneInMinute;
        task.mCountRefreshTime = pushService.mCountRefreshTime;
        task.mRefreshTime = pushService.mRefreshTime;

        task.mLastSynTowerVolumn = pushService.mLastSynTowerVolumn;
        task.mMaxTowerVolumn = pushService.mMaxTowerVolumn;
        task.mRecoverTowerVolumnInSecond = pushService.mRecoverTowerVolumnInSecond;
        task.mRecoverTowerVolumnEachTime = pushService.mRecoverTowerVolumnEachTime;
        task.mMsgTowerVolumn = pushService.mMsgTowerVolumn;

        task.mMsgGuildBattle = pushService.mMsgGuildBattle;
        task.mCountGuildBattleStartTime = pushService.mCountGuildBattleStartTime;
        task.mGuildBattleStartTime = pushService.mGuildBattleStartTime;


        Bundle bundle = new Bundle();
        bundle.putString("PUSH_SERVICE_TASK", task.toJsonString());

        Intent intent = new Intent(m_Activity, PushService.class);
        intent.putExtras(bundle);
        m_Activity.startService(intent);
    }

    /**
     * Serializes the whole decoded message with Gson, so the JSON field names are the message
     * class's own field names. It uses the key PUSH_SERVICE_SETTING, which differs from the key
     * onPushService uses.
     */
    public void onPushSetting(int msgId, RawDataInputStream stream) {
        MsgLocPushSetting pushSetting = new MsgLocPushSetting(stream);
        Gson gson = new Gson();
        String setting = gson.toJson(pushSetting);
        Bundle bundle = new Bundle();
        bundle.putString("PUSH_SERVICE_SETTING", setting);
        Intent intent = new Intent(m_Activity, PushService.class);
        intent.putExtras(bundle);
        m_Activity.startService(intent);
    }

    /**
     * A reply, with code 1, is sent only on failure. A successful send produces no message from
     * this handler.
     */
    public void onSendingIoRequest(int msgId, RawDataInputStream stream) {
        MsgLocSendingIoRequest msg = new MsgLocSendingIoRequest(stream);
        boolean ret = m_SendingIO.sendEmail(m_Activity, msg);
        if (!ret) {
            Log.d("SendingIO", "HttpPost sendEmail Failure");
            MsgLocSendingIoResponse response = new MsgLocSendingIoResponse(1, "Unkonw");
            MsgMgr.getInstance().sendMessage(response);
        }
    }

    /**
     * Works in two stages. The switch handles actions with side effects, and the if chain after it
     * handles AppsFlyer milestone and one-shot events. Action 117 passes through both stages.
     * Actions 101 to 113 have no switch case and are handled only by the chain. Any other value
     * does nothing.
     */
    public void onAction(int msgId, RawDataInputStream stream) {
        MsgLocAction msg = new MsgLocAction(stream);
        switch (msg.m_usAction) {
            case 0:
                Bundle bundle5 = new Bundle();
                if (DataLayer.GetData(LANGUAGE_KEY).equals("jp")) {
                    MobileAppTracker mat = MobileAppTracker.getInstance();
                    mat.setUserId(m_currIggId);
                    mat.measureEvent(new MATEvent("level_achieved").withLevel((int) msg.m_data1));
                }
                // Only levels 5, 10, 12 and 15 are sent to AppsFlyer; for example, m_data1 of 10
                // gives REACH_CHARACTERLV10. Action 0 is below 101, so this event goes out in
                // every language.
                if (msg.m_data1 == 5 || msg.m_data1 == 10 || msg.m_data1 == 12 || msg.m_data1 == 15) {
                    tracekAppsFlyerEvent("REACH_CHARACTERLV" + msg.m_data1, msg.m_usAction);
                }
                break;
            case 1:
                if (DataLayer.GetData(LANGUAGE_KEY).equals("jp")) {
                    MobileAppTracker mat = MobileAppTracker.getInstance();
                    mat.setUserId(m_currIggId);
                    mat.measureEvent("tutorial_complete");
                }
                break;
            case 2:
                // Action 2 is below 101, so this event is sent in every language. It has no flag,
                // so each message sends it again.
                tracekAppsFlyerEvent("DAY2_RETENTION", msg.m_usAction);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 117:
                // guild actions, reported as guildout unless they are 5 or 6
                if (DataLayer.GetData(LANGUAGE_KEY).equals("jp")) {
                    String event;
                    if (msg.m_usAction == 5) {
                        event = "guildmake";
                    } else if (msg.m_usAction == 6) {
                        event = "guildin";
                    } else {
                        event = "guildout";
                    }

                    // The item holds m_data2, with m_data3 as attribute1. guildout adds
                    // attribute2: "1" for action 8, and "2" for actions 7 and 117. The MAT user id
                    // here comes from m_data1, not from m_currIggId.
                    MATEventItem item = new MATEventItem(msg.m_data2).withAttribute1(Long.toString(msg.m_data3));
                    if (event.equals("guildout")) {
                        item = item.withAttribute2(msg.m_usAction == 8 ? "1" : "2");
                    }
                    List<MATEventItem> items = new ArrayList<MATEventItem>();
                    items.add(item);
                    MobileAppTracker mat = MobileAppTracker.getInstance();
                    mat.setUserId(Long.toString(msg.m_data1));
                    mat.measureEvent(new MATEvent(event).withEventItems(items));
                }
                break;
            case 100:
                // Replaces the identity set by onRoleInfo. Later tracking calls read this value.
                m_currIggId = String.valueOf(msg.m_data1);
                m_strName = msg.m_data2;
                m_strLevel = String.valueOf(msg.m_data3);
                break;
            case 119:
                // Nothing in this class sets these public fields. The upload is skipped until both
                // are non-null.
                if (dumpFileDir != null && dumpFileUrl != null) {
                    DumpFileUploader.getInstance().uploadDumpFiles(dumpFileDir, dumpFileUrl);
                }
                break;
            case 120:
                m_Activity.checkPermission(129);
                break;
            case 4:
                m_crashDump = DataLayer.GetData(HandlerMisc.CRASH_DUMP_KEY);
                m_signed_key = msg.m_data2;
                m_has_enter_lobby = true;
                if (m_Activity.m_deep_link.contains(m_Activity.getPackageName() + "://rewards")) {
                    openDeepLinkReward();
                }
                break;
            case 118:
                m_signed_key = msg.m_data2;
                break;
        }

        // Action 117 arrives here after its guild case, so JOIN_GUILD is also sent once. Because
        // 117 is at least 101, it is sent only under en_us.
        if (msg.m_usAction == 117 ) {
            if (!PreferencesMgr.getInstance().getBoolean("JOIN_GUILD", false)) {
                tracekAppsFlyerEvent("JOIN_GUILD", msg.m_usAction);
                PreferencesMgr.getInstance().setBoolean("JOIN_GUILD", true);
            }
        }
        if (msg.m_usAction == 101) {
            // Only these four gate and stage pairs are tracked. For example, m_data1 of 3 with
            // m_data3 of 8 yields EXPLORERS_GATE_3_8_COMPLETION. There is no flag, so a repeated
            // message sends the event again.
            if (msg.m_data1 == 2 && msg.m_data3 == 6) {
                tracekAppsFlyerEvent("EXPLORERS_GATE_" + msg.m_data1 + "_" + msg.m_data3 + "_COMPLETION", msg.m_usAction);
            } else if (msg.m_data1 == 3 && msg.m_data3 == 8) {
                tracekAppsFlyerEvent("EXPLORERS_GATE_" + msg.m_data1 + "_" + msg.m_data3 + "_COMPLETION", msg.m_usAction);
            } else if (msg.m_data1 == 4 && msg.m_data3 == 8) {
                tracekAppsFlyerEvent("EXPLORERS_GATE_" + msg.m_data1 + "_" + msg.m_data3 + "_COMPLETION", msg.m_usAction);
            } else if (msg.m_data1 == 5 && msg.m_data3 == 9) {
                tracekAppsFlyerEvent("EXPLORERS_GATE_" + msg.m_data1 + "_" + msg.m_data3 + "_COMPLETION", msg.m_usAction);
            }
            return;
        }
        // Actions 102 to 113 each send their event the first time, then set a flag named after the
        // event. All of them are at least 101, so outside en_us the flag is set even though
        // nothing was sent, and a later language change will not send the event.
        if (msg.m_usAction == 102) {
            if (!PreferencesMgr.getInstance().getBoolean("DRAW_CREATURE", false)) {
                getInstance().tracekAppsFlyerEvent("DRAW_CREATURE", msg.m_usAction);
                PreferencesMgr.getInstance().setBoolean("DRAW_CREATURE", true);
            }
            return;
        }
        if (msg.m_usAction == 103) {
            if (!PreferencesMgr.getInstance().getBoolean("ENHANCE_CREATURE", false)) {
                getInstance().tracekAppsFlyerEvent("ENHANCE_CREATURE", msg.m_usAction);
                PreferencesMgr.getInstance().setBoolean("ENHANCE_CREATURE", true);
            }
            return;
        }
        if (msg.m_usAction == 104) {
            if (!PreferencesMgr.getInstance().getBoolean("EXCHANGE_FOR_CREATURE", false)) {
                getInstance().tracekAppsFlyerEvent("EXCHANGE_FOR_CREATURE", msg.m_usAction);
                PreferencesMgr.getInstance().setBoolean("EXCHANGE_FOR_CREATURE", true);
            }
            return;
        }
        if (msg.m_usAction == 105) {
            if (!PreferencesMgr.getInstance().getBoolean("UNSEAL_CREATURE", false)) {
                getInstance().tracekAppsFlyerEvent("UNSEAL_CREATURE", msg.m_usAction);
                PreferencesMgr.getInstance().setBoolean("UNSEAL_CREATURE", true);
            }
            return;
        }
        if (msg.m_usAction == 106) {
            if (!PreferencesMgr.getInstance().getBoolean("CLEAR_MAZE", false)) {
                getInstance().tracekAppsFlyerEvent("CLEAR_MAZE", msg.m_usAction);
                PreferencesMgr.getInstance().setBoolean("CLEAR_MAZE", true);
            }
            return;
        }
        if (msg.m_usAction == 107) {
            if (!PreferencesMgr.getInstance().getBoolean("PURCHASE_IN_BAZAAR", false)) {
                getInstance().tracekAppsFlyerEvent("PURCHASE_IN_BAZAAR", msg.m_usAction);
                PreferencesMgr.getInstance().setBoolean("PURCHASE_IN_BAZAAR", true);
            }
            return;
        }
        if (msg.m_usAction == 108) {
            if (!PreferencesMgr.getInstance().getBoolean("CRAFT_EQUIPMENT", false)) {
                getInstance().tracekAppsFlyerEvent("CRAFT_EQUIPMENT", msg.m_usAction);
                PreferencesMgr.getInstance().setBoolean("CRAFT_EQUIPMENT", true);
            }
            return;
        }
        if (msg.m_usAction == 109) {
            if (!PreferencesMgr.getInstance().getBoolean("BATTLE_IN_ARENA", false)) {
                getInstance().tracekAppsFlyerEvent("BATTLE_IN_ARENA", msg.m_usAction);
                PreferencesMgr.getInstance().setBoolean("BATTLE_IN_ARENA", true);
            }
            return;
        }
        if (msg.m_usAction == 110) {
            if (!PreferencesMgr.getInstance().getBoolean("DRAW_HERO", false)) {
                getInstance().tracekAppsFlyerEvent("DRAW_HERO", msg.m_usAction);
                PreferencesMgr.getInstance().setBoolean("DRAW_HERO", true);
            }
            return;
        }
        if (msg.m_usAction == 111) {
            if (!PreferencesMgr.getInstance().getBoolean("BATTLE_IN_TRIALS", false)) {
                getInstance().tracekAppsFlyerEvent("BATTLE_IN_TRIALS", msg.m_usAction);
                PreferencesMgr.getInstance().setBoolean("BATTLE_IN_TRIALS", true);
            }
            return;
        }
        if (msg.m_usAction == 112) {
            if (!PreferencesMgr.getInstance().getBoolean("BATTLE_IN_RAIDS", false)) {
                getInstance().tracekAppsFlyerEvent("BATTLE_IN_RAIDS", msg.m_usAction);
                PreferencesMgr.getInstance().setBoolean("BATTLE_IN_RAIDS", true);
            }
            return;
        }
        if (msg.m_usAction == 113) {
            if (!PreferencesMgr.getInstance().getBoolean("BATTLE_IN_GAUNTLET", false)) {
                getInstance().tracekAppsFlyerEvent("BATTLE_IN_GAUNTLET", msg.m_usAction);
                PreferencesMgr.getInstance().setBoolean("BATTLE_IN_GAUNTLET", true);
            }
            return;
        }
    }

    /**
     * Actions numbered 101 and above are sent only when the language entry is exactly en_us; lower
     * numbers are always sent. The payload carries the game id and whatever m_currIggId holds at
     * the moment of the call.
     */
    public void tracekAppsFlyerEvent(String eventname, int action) {
        if (action >= 101) {
            if (!isLang("en_us")) {
                return;
            }
        }

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("g_id", m_GameId);
        eventValue.put("userid", m_currIggId);
        AppsFlyerLib.getInstance().logEvent(m_Activity.getApplicationContext(), eventname, eventValue);
    }

    public void terminate() {
    }

    public static String getGameId() {
        return m_GameId;
    }

    public static String getSignedKey() {
        return m_signed_key;
    }

    public static boolean hasEnterLobby() {
        return m_has_enter_lobby;
    }

    public static String getSvnVersion() {
        return m_strSvnVersion;
    }

    public static String getDumpFileURL() {
        return m_strDumpFileUrl;
    }

    /**
     * Static, so it can be called before the handler exists. The path is always stored, but the
     * activity is notified only when both the instance and its activity are set.
     */
    public static void setDumpFilePath(String dir) {
        m_strDumpFilePath = dir;
        if (Instance != null && Instance.m_Activity != null) {
            Instance.m_Activity.handOnDumpFiles();
        }
    }

    public static String getDevicePlatform() {
        return m_strDevicePlatform;
    }

    public static String getDumpFilePath() {
        return m_strDumpFilePath;
    }

    public String GetVersionName() {
        return DeviceUtil.getApkVersionName(m_Activity);
    }

    public static boolean isPlatForm(String device_platform) {
        // An exact string match against the platform value read in initialize.
        return m_strDevicePlatform.equals(device_platform);
    }

    public static boolean isChannel(int channel) {
        // parseInt throws NumberFormatException if the channel entry is not an integer.
        return Integer.parseInt(DataLayer.GetData(CHANNEL_KEY)) == channel;
    }

    public static boolean isEnvironment(int env) {
        // An environment entry of "4" makes isEnvironment(ENV_PRODUCTION) true.
        return Integer.parseInt(DataLayer.GetData(ENVIRONMENT_KEY)) == env;
    }

    public static boolean isLang(String lang) {
        // An exact, case-sensitive match, so "EN_US" does not equal "en_us".
        return DataLayer.GetData(LANGUAGE_KEY).equals(lang);
    }

    public void openDeepLinkReward() {

        // The Config format string takes the game id first and the signed key second. Action 4
        // calls this only after it has stored the key.
        String url = String.format(Config.getDeepLinkRewards(), getGameId(), getSignedKey());
        m_Activity.showWeb(url);
    }

    /**
     * Runs on an AsyncTask background thread. The seconds timestamp is saved on the first attempt
     * and reused, so every retry reports the same client_date. Each parameter name and value is
     * URL-encoded as UTF-8. Only a JSON response whose error.code is 0 sets the flag. On a null
     * response, another code, bad JSON or any exception, the flag stays unset and the next
     * onRoleInfo tries again.
     */
    private void sendAFSignupToDOT() {
        new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... args) {
                try {
                    long timestamp = PreferencesMgr.getInstance().getLong(KEY_AF_SIGNUP_EVENT_TIMESTAMP, 0) ;
                    if (0 == timestamp) {
                        timestamp = System.currentTimeMillis() / 1000;
                        PreferencesMgr.getInstance().setLong(KEY_AF_SIGNUP_EVENT_TIMESTAMP, timestamp);
                    }
                    String client_date = Long.toString(timestamp);
                    // getCurrentIggId is read on the background thread. onRoleInfo sets it at its
                    // start, before this task is launched.
                    String request = NetTool.getHtml("https://collect.gamestudio.example/client_tracking_callback.php?"
                            + URLEncoder.encode("g_id", "UTF-8") + "=" + URLEncoder.encode(DataLayer.GetData(GAMEID_KEY), "UTF-8") + "&"
                            + URLEncoder.encode("iggid", "UTF-8") + "=" + URLEncoder.encode(getCurrentIggId(), "UTF-8") + "&"
                            + URLEncoder.encode("appsflyer_device_id", "UTF-8") + "=" + URLEncoder.encode(AppsFlyerLib.getInstance().getAppsFlyerUID(m_Activity.getApplicationContext()), "UTF-8")  + "&"
                            + URLEncoder.encode("adid", "UTF-8") + "=" + URLEncoder.encode(Initializer.getInstance().m_adid, "UTF-8") + "&"
                            + URLEncoder.encode("client_date", "UTF-8") + "=" + URLEncoder.encode(client_date, "UTF-8")
                            ,"UTF-8");
                    if (null == request) {
                        return "";
                    }
                    JSONObject obj = new JSONObject(request);
                    int code = obj.getJSONObject("error").getInt("code");
                    if (0 == code) {
                        PreferencesMgr.getInstance().setBoolean(KEY_AF_SIGNUP_EVENT_TO_DOT, true);
                    } else {
                        String error_message = obj.getJSONObject("error").getString("message");
                        Log.d("HandlerMisc", error_message);
                    }
                } catch (Exception e) {
                    String errorMsg = e.getLocalizedMessage();
                    if (errorMsg != null) {
                        Log.d("HandlerMisc", errorMsg);
                    }
                }
                return "";
            }

        }.execute();
    }

    public void openTapJoyOfferWall() {
        // Debug logging is off only when the environment entry equals ENV_PRODUCTION.
        if (isEnvironment(ENV_PRODUCTION)) {
            Tapjoy.setDebugEnabled(false);
        } else {
            Tapjoy.setDebugEnabled(true);
        }
        // Each call creates a new placement. requestContent below starts the request, and the
        // content is shown from onContentReady once it has loaded. Request failures are only
        // logged.
        m_tapjoyOfferWall = Tapjoy.getPlacement(Config.getTapjoyOfferWall(), new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement placement) {
                Log.d("HandlerMisc", "TapJoy OfferWall Request Succ");
                if (!placement.isContentAvailable()) {
                    Log.d("HandlerMisc", "TapJoy OfferWall content available");
                }
            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError error) {
                Log.d("HandlerMisc", "TapJoy OfferWall error:" + error.message);
            }

            @Override
            public void onContentReady(TJPlacement placement) {
                Log.d("HandlerMisc", "TapJoy OfferWall onContentReady:" + placement.getName());
                // Shows the offer wall as soon as its content is ready, with no further
                // confirmation.
                placement.showContent();
            }

            @Override
            public void onContentShow(TJPlacement placement) {
                Log.d("HandlerMisc", "TapJoy OfferWall onContentShow for placement" + placement.getName());
            }

            @Override
            public void onContentDismiss(TJPlacement placement) {
                Log.d("HandlerMisc", "TapJoy OfferWall onContentDismiss for placement" + placement.getName());
            }

            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {

            }

            // The purchase, reward and click callbacks are empty, so nothing in this class handles
            // those requests.
            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {

            }

            @Override
            public void onClick(TJPlacement placement) {

            }
        });

        // Starts the asynchronous request. The listener callbacks above drive everything that
        // happens after this call.
        m_tapjoyOfferWall.requestContent();
    }

}
