/*
 * Serves as the process-wide entry point that builds the sub-modules, routes incoming messages and
 * notifications to them, and exposes them to the game. The constructor creates one shared WebApp
 * and hands it to the ticket, live chat, prime membership and game community objects, registering
 * a web app name for each. Only the ticket, live chat, notice hub and WebApp modules go into the
 * list that the dispatch methods walk. initWithConfig drives ModulesManager through create,
 * pre-init and an SDKTask-run async init. The compat proxy set through setProxy supplies the game
 * id, secret key and web SSO tokens.
 */
package com.garbelix.operations;

import android.app.Activity;
import android.app.Application;

import com.garbelix.gamecommunity.GameCommunity;
import com.garbelix.gamecommunity.extended.GameCommunityImpl;
import com.garbelix.livechat.LiveChat;
import com.garbelix.livechat.extended.LiveChatImpl;
import com.garbelix.noticehub.GPCNoticeHub;
import com.garbelix.noticehub.extended.GPCNoticeHubImpl;
import com.garbelix.noticehub.extended.NoticeHubModule;
import com.garbelix.noticehub.extended.UOPS;
import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.base.RunningTimeConfiguration;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.listener.ContactCustomerServiceListener;
import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.familyurl.FamilyUrlManager;
import com.garbelix.operations.migrate.utils.SDKTask;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.migrate.utils.modules.OPSI18N;
import com.garbelix.operations.permision.GPCEasyPermission;
import com.garbelix.operations.permision.PermissionsController;
import com.garbelix.operations.permision.listener.OnRequestPermissionResultListener;
import com.garbelix.operations.permision.ui.GPCPermissionUIConfiguration;
import com.garbelix.operations.permision.ui.GPCPermissionUIMode;
import com.garbelix.operations.utils.JsonUtils;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.utils.SDKVersion;
import com.garbelix.primemembership.PrimeMembership;
import com.garbelix.primemembership.extended.PrimeMembershipImpl;
import com.garbelix.tsh.TSHybrid;
import com.garbelix.tsh.TSHybridKotlin;
import com.garbelix.webapp.GPCWebApp;
import com.garbelix.webapp.extended.WebApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OperationsSDK {

    private final static String TAG = "OperationsSDK";

    private static OperationsSDK sInstance;

    protected SDKVersion version = new SDKVersion("v1.30.0", 231);

    /**
     * Dispatch follows insertion order from the constructor: ticket, live chat, notice hub, then
     * the WebApp module. In the dispatch loops the first module to return true wins.
     */
    protected List<OperationsSDKModule> modules = new ArrayList<>();

    protected WebApp internalWebApp;


    protected TSHybrid tsHybrid;

    protected LiveChat liveChat;

    protected PrimeMembership primeMembership;

    protected GameCommunity gameCommunity;

    protected NoticeHubModule noticeHubModule;
    protected GPCNoticeHub noticeHub;

    protected GPCWebApp webApp;

    /**
     * Set by initWithConfig and read by initJudge, isInit and initWithConfig itself. While it is
     * false, public methods log but still run.
     */
    private boolean isInit = false;

    /**
     * Defaults to true. It is read each time a permission request builds its UI configuration, so
     * setNoAskedNotificationUIEnable only affects later requests.
     */
    private boolean noAskedNotificationUIEnable = true;



    public OperationsSDK() {
        LogUtils.i(TAG, "OperationsSDK :" + version.getCodebaseVersionName());
        modules.clear();

        //工单模块
        internalWebApp = new WebApp();
        TSHybridKotlin ticketModule = new TSHybridKotlin(internalWebApp);
        tsHybrid = new TSHybrid(ticketModule);
        modules.add(ticketModule);
        internalWebApp.registerWebApp("ticket");

        //liveChat
        liveChat = new LiveChatImpl(internalWebApp);
        // Adding it to modules compiles only because LiveChatImpl is an OperationsSDKModule; the
        // cast recovers that type from the LiveChat field.
        modules.add((LiveChatImpl) liveChat);
        internalWebApp.registerWebApp("livechat");

        //prime membership
        primeMembership = new PrimeMembershipImpl(internalWebApp);

        // Prime membership and game community are registered as web apps but not added to modules.
        // They therefore never receive link messages, pushes or the in-game notification switch
        // from this class.
        internalWebApp.registerWebApp("prime");

        //game community
        gameCommunity = new GameCommunityImpl(internalWebApp);
        internalWebApp.registerWebApp("game_community");

        // The notice hub module is also published to UOPS. The same GPCNoticeHubImpl is both
        // returned by getNoticeHub and used as the module's forwarding target.
        noticeHubModule = new NoticeHubModule();
        UOPS.sharedInstance().setNoticeHubModule(noticeHubModule);
        GPCNoticeHubImpl noticeHubImpl = new GPCNoticeHubImpl();
        noticeHub = noticeHubImpl;
        noticeHubModule.setNoticeHub(noticeHubImpl);

        modules.add(noticeHubModule);

        //webapp
        webApp = new GPCWebApp(internalWebApp);
        // The WebApp module is added last, after every sub-module has registered its web app name
        // on it.
        modules.add(internalWebApp);


    }

    /**
     * Only logs when initWithConfig has not yet run; the caller continues regardless.
     */
    private void initJudge() {
        if (isInit) {
            return;
        }

        LogUtils.e(TAG, "OperationsSDK not init");

    }


    /**
     * Synchronized so that concurrent first calls create a single shared instance.
     */
    public synchronized static OperationsSDK sharedInstance() {
        if (sInstance == null) {
            sInstance = new OperationsSDK();
        }
        return sInstance;
    }


    /**
     * 联系客服
     *
     * @param activity the param is required.
     * @param listener the param is required.
     */
    public void contactCustomerService(Activity activity, ContactCustomerServiceListener listener) {
        contactCustomerServiceWithPayload(activity, null, listener);
    }


    /**
     * 联系客服-带自定义字段
     *
     * @param payload  extended, can be null.
     * @param listener the param is required.
     */
    public void contactCustomerServiceWithPayload(Activity activity, Map<String, String> payload, ContactCustomerServiceListener listener) {
        // The proxy is used without a null check, so setProxy must have run before customer
        // service is contacted. ContactWebSSOTokenListener carries the activity, payload and
        // listener until the token comes back.
        OperationsCompatProxy proxy = CompatProxyManager.sharedInstance().getProxy();
        OperationsCompatProxy.GetWebSSOTokenListener tokenListener = new ContactWebSSOTokenListener(this, activity, listener, proxy, payload);
        proxy.getSSOTokenForWeb(tokenListener);
    }



    /**
     * Hands the message to the modules in turn until one of them handles it.
     *
     * @return whether a module handled the message
     */
    public boolean didReceiveLinkOneMessage(int category, String payload) {

        LogUtils.i(TAG, "didReceiveLinkOneMessage category:" + category + ", payload:" + payload);

        initJudge();

        boolean isSuccess = false;

        // Every module is visited, but once one returns true the rest are skipped. A module that
        // throws is logged and treated as not handling the message. Example: if the ticket module
        // returns false and live chat throws, the notice hub module still gets the message, and
        // its result is returned.
        for (OperationsSDKModule module : modules) {
            if (isSuccess) {
                continue;
            }
            try {
                isSuccess = module.didReceiveLinkOneMessage(category, payload);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
                continue;
            }
        }

        return isSuccess;
    }

    /**
     * 收到直接跳转的推送消息，直接渲染出页面
     *
     * @param application application
     * @param payload     推送带着的extra
     * @param config      推送弹窗开启配置项
     * @return 是否成功处理
     */
    public boolean didReceiveRemoteNotifications(Application application, JSONObject payload, OperationsSDKNotificationConfig config) {

        LogUtils.i(TAG, "didReceiveRemoteNotifications JSONObject");

        // The JSON form is flattened to a string map first, so modules only receive the Map
        // overload from here.
        return didReceiveRemoteNotifications(application, JsonUtils.jsonToMap(payload), config);
    }

    /**
     * 收到直接跳转的推送消息，直接渲染出页面
     *
     * @param application application
     * @param payload     推送带着的extra
     * @param config      推送弹窗开启配置项
     * @return 是否成功处理
     */
    public boolean didReceiveRemoteNotifications(Application application, Map<String, String> payload, OperationsSDKNotificationConfig config) {

        LogUtils.i(TAG, "didReceiveRemoteNotifications Map");

        initJudge();

        boolean isSuccess = false;

        // Uses the same first-true-wins loop as didReceiveLinkOneMessage; a module that throws
        // leaves isSuccess unchanged.
        for (OperationsSDKModule module : modules) {
            if (isSuccess) {
                continue;
            }
            try {
                isSuccess = module.didReceiveRemoteNotifications(application, payload, config);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
                continue;
            }
        }

        return isSuccess;
    }


    /**
     * 设置游戏里面的推送弹窗是否打开
     *
     * @param enable true：打开，false：关闭
     */
    public void setNotificationsEnabledInGame(boolean enable) {
        LogUtils.i(TAG, "setNotificationsEnabledInGame:" + enable);

        initJudge();

        // Unlike the dispatch loops, every module gets the setting, and one module throwing does
        // not stop the rest.
        for (OperationsSDKModule module : modules) {
            try {
                module.setNotificationsEnabledInGame(enable);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
    }


    /**
     * 获取多语言
     */
    public OPSI18N getI18N() {
        return ModulesManager.getI18N();
    }


    /**
     * 触发用户登录成功事件
     */
    public void onUserLoginSuccessful() {
        LogUtils.i(TAG, "onUserLoginSuccessful");

        // Pending repayment work is committed only when the repayment module reports that it is
        // enabled.
        if (ModulesManager.repaymentModule().isRepaymentEnable()) {
            LogUtils.d(TAG, "onUserLoginSuccessful, commitAfterQuery");
            ModulesManager.repaymentModule().getCommitter().commitAfterQuery();
        }
    }

    /**
     * 发起申请运行权限
     */
    public void requestPostNotificationsPermission(Activity activity, OnRequestPermissionResultListener listener) {

        // A fresh UI configuration is built on every request, so the current
        // noAskedNotificationUIEnable value is used.
        GPCPermissionUIConfiguration config = new GPCPermissionUIConfiguration.Builder()
                .UIMode(GPCPermissionUIMode.DEFAULT)
                .noAskedNotificationUIEnable(this.noAskedNotificationUIEnable)
                .build();

        // The listener and configuration are set on the shared helper before the request starts,
        // so the request runs with this call's values.
        GPCEasyPermission.sharedInstance().setRequestPermissionResultListener(listener);
        GPCEasyPermission.sharedInstance().setUIConfiguration(config);

        GPCEasyPermission.sharedInstance().requestNotificationPermission(activity);
    }

    public void setNoAskedNotificationUIEnable(boolean enable) {
        this.noAskedNotificationUIEnable = enable;
    }

    /**
     * OnRequestPermissionsResult
     *
     * @param requestCode  The request code passed in requestPermissions(android.app.Activity, String[], int)
     * @param permissions  The requested permissions.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions,
                                          int[] grantResults) {

        // Forwards the activity's permission callback to the same shared helper that started the
        // request.
        GPCEasyPermission.sharedInstance().handlePermissionResult(activity, requestCode, permissions, grantResults);

    }

    /**
     * 注册商品的信息
     * @param container 承载RepaymentUI的容器
     * @param repayment 商品对象，可以为实现了Repayment接口的类
     */
    public void registerRepayment(Activity container, Object repayment) {
        LogUtils.i(TAG, "registerRepayment");
        ModulesManager.repaymentModule().registerRepayment(container, repayment);
    }


    /**
     * 反注册商品的信息
     */
    public void unregisterRepayment() {
        LogUtils.i(TAG, "unregisterRepayment");
        ModulesManager.repaymentModule().destroyRepayment();
    }

    /**
     * 完成SDK的初始化
     */
    public void init(OPSOnPreparedListener callback) {
        // A null config passes no custom family configuration text to initWithConfig.
        this.initWithConfig(null, callback);
    }


    /**
     * 自定义配置文件初始化
     *
     * @param callbackListener 准备完成回调接口
     */
    public synchronized void initWithConfig(String config, final OPSOnPreparedListener callbackListener) {
        LogUtils.i(TAG, "initWithConfig");

        // Calling init again tears the modules down first, so each call runs the full create,
        // pre-init and async init cycle.
        if (isInit) {
            LogUtils.d(TAG, "OperationsSDK is inited");
            ModulesManager.onDestroy();
            isInit = false;
        }

        ModulesManager.onCreate();

        Configuration configuration = new Configuration();
        configuration.setFamilyConfTxt(config);
        // The adapter looks up the proxy on every call instead of capturing it, so a proxy set
        // after init is still seen. With no proxy, both values are null.
        configuration.setProxy(new Configuration.ConfigurationProxy() {
            @Override
            public String getGameId() {
                if (CompatProxyManager.sharedInstance().getProxy() == null) {
                    return null;
                }
                return CompatProxyManager.sharedInstance().getProxy().getGameId();
            }

            @Override
            public String getSecretKey() {
                if (CompatProxyManager.sharedInstance().getProxy() == null) {
                    return null;
                }
                return CompatProxyManager.sharedInstance().getProxy().getSecretKey();
            }
        });

        // Pre-init receives the static application reference from OperationsSDKApplication along
        // with this configuration.
        ModulesManager.onPreInit(OperationsSDKApplication.sApplication, configuration);


        // Async init and the finish step run inside one SDKTask. onPrepared receives the task's
        // GPCException whether or not it reports an error, and a null callback is allowed.
        new SDKTask().excuteForTimeConsuming(new SDKTask.SDKTaskRunnable<Object>() {
            @Override
            public Object run() throws Exception {
                ModulesManager.onAsyncInit();
                ModulesManager.onInitSDKFinish();
                return null;
            }
        }, new SDKTask.SDKTaskResultListener<Object>() {
            @Override
            public void onResult(GPCException e, Object value) {
                if (e.isOccurred()) {
                    //提示异常
                    LogUtils.e(TAG, "", e);
                }

                if (callbackListener != null) {
                    callbackListener.onPrepared(e);
                }
            }
        });
        // isInit becomes true as soon as the task is handed to SDKTask, without waiting for
        // onPrepared.
        isInit = true;
    }

    /**
     * 是否初始化完成
     *
     * @return true: 是，false: 否
     */
    public boolean isInit() {
        return isInit;
    }

    public void setConfFileName(String filename) {
        LogUtils.i(TAG, "setConfFileName:" + filename);
        // Writes a static field shared by the whole process, not by this instance.
        FamilyUrlManager.S_CONF_FILE_NAME = filename;
    }


    public void setProxy(OperationsCompatProxy proxy) {
        LogUtils.i(TAG, "setProxy");
        CompatProxyManager.sharedInstance().setProxy(proxy);
    }

    /**
     * 是否为非直接拉取接口的环境
     * @param isIntentModel  true:是
     */
    public void setIntentModel(boolean isIntentModel) {
        LogUtils.i(TAG, "setIntentModel:" + isIntentModel);
        // Writes shared runtime configuration, so the mode applies process-wide.
        RunningTimeConfiguration.getInstance().isIntentModel = isIntentModel;
    }

    public PermissionsController getPermissionsController() {
        // Returns a new controller on each call.
        return new PermissionsController();
    }



    /**
     * 获取UI模块
     */

    public TSHybrid ticketService() {
        LogUtils.d(TAG, "ticketService");

        // Called before init, these accessors log through initJudge but still return the module
        // built in the constructor.
        initJudge();

        return tsHybrid;
    }

    /**
     * Get LiveChat UI module
     *
     * @return the sub moudle : LiveChat
     */
    public LiveChat liveChat() {
        LogUtils.d(TAG, "liveChat");
        initJudge();
        return liveChat;
    }

    /**
     * To display the payment service
     *
     * @return the sub moudle : PrimeMembership
     */
    public PrimeMembership primeMembership() {
        LogUtils.d(TAG, "primeMembership");
        initJudge();

        return primeMembership;
    }

    /**
     * Returned without the init check that the other module accessors make.
     */
    public GPCWebApp getWebApp() {
        return this.webApp;
    }

    /**
     * To display the game forum
     *
     * @return the sub moudle : GameCommunity
     */
    public GameCommunity gameCommunity() {
        LogUtils.d(TAG, "gameCommunity");
        initJudge();

        return gameCommunity;
    }

    public GPCNoticeHub getNoticeHub() {
        return noticeHub;
    }

    /**
     * 获取当前版本
     *
     * @return 版本号
     */
    public String getVersionName() {
        return version.getGeneralName();
    }


    public SDKVersion getVersion() {
        return version;
    }


}
