/*
 * Boots the SDK and relays module lifecycle events. initialize copies the caller's configuration
 * into the shared GPCConfigurationManager configuration and runs ModulesManager.onPreInit on the
 * calling thread. It then finishes the remaining module setup inside an SDKTask and reports
 * through InitFinishedListener. The four-argument initialize chains that flow with getAppConfig,
 * which loads the backend primary config and caches it in appConfig. Debug mode is static state
 * shared by every instance, while application and appConfig belong to the instance. setGameId,
 * updateMainActivity and continueInitialize act on the shared configuration and post notifications
 * to the module notification center.
 */
package com.garbelix.sdk;

import android.app.Activity;
import android.app.Application;

import com.garbelix.sdk.bean.GPCEasternStandardTime;
import com.garbelix.sdk.bean.GPCExternalAppConfig;
import com.garbelix.sdk.bean.GPCPrimaryAppConfig;
import com.garbelix.sdk.bean.GPCPrimaryAppConfigBackup;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.jarvis.utils.JLogUtils;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.permision.PermissionsController;
import com.garbelix.sdk.service.GPCAppConfigService;
import com.garbelix.sdk.utils.common.GPCThrowException;
import com.garbelix.sdk.utils.common.eventcollection.SDKEventHelper;
import com.garbelix.sdk.utils.modules.I18NModule;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LocalStorage;
import com.garbelix.util.LogUtils;
import com.garbelix.util.SDKTask;
import com.garbelix.util.VersionUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * GPCSDK基础模块，实现所有子模块的初始化并与APP配置进行关联。主要工作有读取GPCConfiguration和APP配置，
 * 调用ModulesManager各个生命周期方法等。
 */
public class GPCSDKFundamental {
	private static final String TAG = "GPCSDKFundamental";
	/**
	 * Static, so it is shared by every instance and read later by onInitSDKFinish in the async
	 * part of initialize.
	 */
	private static boolean sIsDebugMode = false;
	/**
	 * Set by getAppConfig on success or from a failure backup, and cleared by onDestroy.
	 */
	private GPCPrimaryAppConfig appConfig;
	/**
	 * Stays null until initialize runs; setGameId treats null here as "not initialized" and skips
	 * the module onGameIdChange calls.
	 */
	private Application application;
	
    /**
     * Callbacks for the combined initialize-and-config flow. onFailback receives a null backup
     * both when no backup exists and when initialization itself failed.
     */
    public interface GPCSDKInitFinishedListener {
		/**
		 * 初始化失败
		 */
		void onFailback(GPCPrimaryAppConfigBackup primeCfgBackup, GPCEasternStandardTime serverTime);

		/**
		 * 初始化完成
		 */
        void onInitialized(GPCPrimaryAppConfig primaryConfig, GPCEasternStandardTime serverTime);
    }

    public interface InitFinishedListener {
		void onFailed();
		void onSuccess();
    }

	public interface ContinueInitFinishedListener {
		void onFailed();
		void onSuccess();
	}

	public GPCSDKFundamental() {
		// getVersion reads a static VersionUtil field, so this logging needs no instance state.
		LogUtils.i(TAG, "GPCSDK Version:" + getVersion().getGeneralName());
		LogUtils.i(TAG, "GPCSDK CodeBase Version:" +  getVersion().getCodebaseVersionName());
	}

	/**
	 * 获取当前是否调试模式
	 *
	 * @return true                调试模式
	 * 			 flase               非调试模式
	 */
	public static boolean isDebugMode() {
		return sIsDebugMode;
	}

	public static void notifycationUpdateMainActivity(Activity activity) {
		// Posted even when activity is null, so modules observing main_activity_setted must accept
		// a null payload.
		GPCNotification notification = new GPCNotification("main_activity_setted", activity);
		ModulesManager.notificationCenter().postNotification(notification);
	}

	private void processModuelsWork() {
		// 为推送模块保存gameId
		LocalStorage localStorage = new LocalStorage(application, "getui_push_message");
		// Runs in the async part of initialize, after copyFrom has placed the caller's gameId in
		// the shared configuration.
		localStorage.writeString("gameId", GPCConfigurationManager.sharedInstance().configuration().getGameId());
		ModulesManager.onAsyncInit();
	}
	
	/**
	 * 设置是否调试模式
	 *
	 * @param isDebugMode         true 调试模式 flase 非调试模式
	 */
	public static void setDebugMode(boolean isDebugMode) {
		LogUtils.i(TAG, "setDebugMode : " + isDebugMode);
		// The debug event in onInitSDKFinish is sent only if this is set before the async part of
		// initialize reaches it.
		sIsDebugMode = isDebugMode;

		JLogUtils.setDebugMode(sIsDebugMode);
	}

	/**
	 * 设置启动Activity
	 */
	public static void updateMainActivity(Activity _activity) {
		if (_activity == null) {
			LogUtils.i(TAG, "updateMainActivity:null");
		} else {
			LogUtils.i(TAG, "updateMainActivity:" + _activity.getLocalClassName());
		}
		// The configuration may be missing, so the activity is stored only when one exists, but
		// the notification below is still posted either way.
		if (GPCConfigurationManager.sharedInstance().configuration() != null) {
			GPCConfigurationManager.sharedInstance().configuration().setMainActivity(_activity);
		}
		// 通知各模块main activity已更新
		notifycationUpdateMainActivity(_activity);
	}

	/**
	 * 继续初始化，在异步线程中调用各模块的延迟初始化
	 */
	public void continueInitialize(final ContinueInitFinishedListener listener) {
		LogUtils.i(TAG, "continueInitialize");

		try {
			// 在异步线程中处理其他模块
			SDKTask task = new SDKTask();

			// Delayed module init runs inside the task's run(), so the listener is called from
			// that task, not from the caller's stack.
			task.excuteForTimeConsuming(new SDKTask.SDKTaskRunnable<Object>() {
				@Override
				public Object run() throws Exception {
					try {
						LogUtils.d(TAG, "continueInitialize async part start.");

						// 各个模块初始化
						ModulesManager.onDelayedInit();

						// If onSuccess itself throws, the catch below also calls onFailed, so a
						// listener can see both callbacks.
						listener.onSuccess();
					} catch (final Exception innerException) {
						LogUtils.e(TAG, "", innerException);
						listener.onFailed();
					}

					return null;
				}
			}, new SDKTask.SDKTaskResultListener<Object>() {

				@Override
				public void onResult(GPCException exception, Object result) {
					// run() catches each Exception it meets, so this branch only covers failures
					// that escape that catch.
					if(exception.isOccurred()) {
						LogUtils.e(TAG, exception);
						listener.onFailed();
					}
				}
			});
		} catch (final Exception topException) {
			// A GPCThrowException propagates to the caller unchanged; any other exception during
			// setup is logged and turned into onFailed.
			if (topException instanceof GPCThrowException) {
				throw topException;
			} else {
				LogUtils.e(TAG, "", topException);
				listener.onFailed();
			}
		}
	}

	/**
	 * Loads the backend primary config for serviceType. On a failure with no backup, appConfig
	 * keeps whatever value it had before.
	 */
	public void getAppConfig(String serviceType, final GPCSDKInitFinishedListener finishedListener) {
		LogUtils.d(TAG, "getAppConfig");
		// 读取接入方在后台中配置的应用程序的参数
		GPCAppConfigService service = new GPCAppConfigService();

		service.loadPrimaryConfig(serviceType, new GPCAppConfigService.PrimaryAppConfigListener() {

			@Override
			public void onAppConfigLoadFailed(GPCPrimaryAppConfigBackup primeCfgBackup, GPCEasternStandardTime serverTime, GPCException exception) {
				LogUtils.e(TAG, "onAppConfigLoadFailed");
				exception.printReadableUniqueCode();

				if (primeCfgBackup != null) {
					// A stored backup replaces the cached config, so getters relying on appConfig
					// still have data after a failed load.
					appConfig = primeCfgBackup.appConf;
					finishedListener.onFailback(primeCfgBackup, serverTime);
				} else {
					finishedListener.onFailback(null, serverTime);
				}
			}

			@Override
			public void onAppConfigLoadFinished(GPCPrimaryAppConfig primaryAppConf,
					GPCEasternStandardTime serverTime) {
				LogUtils.d(TAG, "onAppConfigLoadFinished");
				appConfig = primaryAppConf;
				finishedListener.onInitialized(primaryAppConf, serverTime);
			}
		});
	}

	/**
	 * 获取Application
	 */
	public Application getApplication() {
		return application;
	}

	/**
	 * 获取国际化特性
	 *
	 * @return I18NModule
	 * @see I18NModule
	 */
	public I18NModule getI18N() {
		return ModulesManager.I18NModule();
	}

	/**
	 * 权限模块
	 *
	 * @return PermissionsController
	 */
	public PermissionsController getPermissionsController() {
		// A new controller is created on every call; nothing is cached here.
		return new PermissionsController();
	}

	public GPCVersion getVersion() {
		return VersionUtil.version;
	}
	/**
	 * 初始化
	 */
	public void initialize(final Application application, GPCConfiguration configuration, final InitFinishedListener listener) {
		// Order matters: the configuration is merged and onPreInit runs before the task starts, so
		// async module work sees the merged settings.
		LogUtils.i(TAG, "initialize");
		try {
			// Stored first, so getApplication, setGameId and postExternalConfig see it even if a
			// later step throws.
			this.application = application;

			// 各个模块初始化
			LogUtils.d(TAG, " ModulesManager.onPreInit before");

			// 取得当前配置
			GPCConfiguration configuration1 = GPCConfigurationManager.sharedInstance().configuration();

			// 将APP配置内容拷贝进来
			configuration1.copyFrom(configuration);

			// 检查设置
			if (configuration1.getMainActivity() == null) {
				// A missing main activity only logs an error; initialization continues and modules
				// receive a null activity notification.
				LogUtils.e(TAG, "Main Activity is null! Some functions do not work properly, Please config Main Activity!");
			}

			// Modules get the merged shared configuration, not the caller's object, so later
			// changes through GPCConfigurationManager reach them.
			ModulesManager.onPreInit(application, configuration1);
			LogUtils.d(TAG, "initialize sync part end.");

			// 通知各模块main activity已更新
			notifycationUpdateMainActivity(configuration1.getMainActivity());

			// 在异步线程中处理其他模块
			SDKTask task = new SDKTask();

			// Async order: save the gameId and run onAsyncInit, then onInitSDKFinish, then
			// onSuccess. An exception at any step skips the rest and calls onFailed.
			task.excuteForTimeConsuming(new SDKTask.SDKTaskRunnable<Object>() {
				@Override
				public Object run() throws Exception{
					try {
						LogUtils.d(TAG, "initialize async part start.");

						processModuelsWork();

						// SDK 初始化完成，调用初始化之后的方法
						onInitSDKFinish();
						
						listener.onSuccess();
					} catch (final Exception innerException){
						LogUtils.e(TAG, "", innerException);
						listener.onFailed();
					}

					return null;
				}
			}, new SDKTask.SDKTaskResultListener<Object>() {

				@Override
				public void onResult(GPCException exception, Object result) {
					if(exception.isOccurred()) {
						LogUtils.e(TAG, exception);
						listener.onFailed();
					}
				}
			});
		} catch (final Exception topException){
			if (topException instanceof GPCThrowException) {
				throw topException;
			}else {
				LogUtils.e(TAG, "", topException);
				listener.onFailed();
			}
		}
	}

	public void onCreate() {
		LogUtils.d(TAG,"onCreate");
		ModulesManager.onCreate();
	}

	public void onDestroy() {
		LogUtils.d(TAG,"onDestroy");
		ModulesManager.onDestroy();
		// Only the cached config is dropped; application and the static debug flag survive, so
		// getAppConfig must run again to refill it.
		appConfig = null;
	}

	/**
	 * 初始化完成后的初始化 （异步）
	 */
	public void onInitSDKFinish() {
		LogUtils.d(TAG,"onInitSDKFinish");
		ModulesManager.onInitSDKFinish();
		
		try {
			if (isDebugMode()) {
				LogUtils.w(TAG, "============== Please turn off Debug mode in the release package! ==============");
				JSONObject debugExtras = new JSONObject();
				// The event carries an empty extras object. A failure here is caught locally, so
				// it never turns initialization into onFailed.
				SDKEventHelper.Companion.sdkLog("debug.mode.opened", debugExtras);
			}
		}catch (Exception e) {
			LogUtils.e(TAG, "", e);
		}
	}
	

	public void postExternalConfig(GPCExternalAppConfig config) {
		try {
			LogUtils.i(TAG,"postExternalConfig");
			GPCAppConfigService service = new GPCAppConfigService();
			Application app = this.getApplication();
			// Errors are logged and swallowed, so callers get no failure signal. The application
			// passed is null if initialize has not run yet.
			service.postExternalAppConfig(app, config);
		}catch (Exception e) {
			LogUtils.e(TAG,"postExternalConfig", e);
		}
	}

    public void setCommonApiRequestHeaders(Map<String, String> headers){
	    // Headers go straight to ModulesManager's service factory; this class keeps no copy.
	    ModulesManager.serviceFactory().setCommonApiRequestHeaders(headers);
    }
	
	public void setCommonWebViewRequestHeaders(Map<String, String> headers){
	    ModulesManager.serviceFactory().setCommonWebViewRequestHeaders(headers);
	}
	
	
	/**
	 *设置自定义gameId
	 *
	 */
	public void setGameId(String _gameId) {
		LogUtils.i(TAG,"setGameId : " + _gameId);

		// 保持原gameid
		String originalGameid = GPCConfigurationManager.sharedInstance().configuration().getGameId();

		LogUtils.i(TAG,"setGameId : original gameid " + originalGameid);

		// 判断与原gameid是否一致
		if (originalGameid.equals(_gameId)) {
			LogUtils.i(TAG,"current gameid is the same as original gameid " + _gameId);
			return;
		}

		// 更新 GPCConfiguration
		GPCConfigurationManager.sharedInstance().configuration().setGameId(_gameId);

		// 调用相关模块的onGameIdChange接口，同步 gameid
		if (application != null) {
			// onGameIdChange reaches modules only after initialize has set application. The
			// game_id_changed notification below is posted either way, carrying the old id and
			// then the new one.
			ModulesManager.onGameIdChange(originalGameid, _gameId);
		}

		// 发送 切换 gameId 通知
		GPCNotification notification = new GPCNotification("game_id_changed", originalGameid, _gameId);
		ModulesManager.notificationCenter().postNotification(notification);
	}

	/**
	 * SDK 初始化方法二,  用GPCConfigurationBuilder构建配置信息
	 *
	 */
	@Deprecated
	public void initialize(Application application, GPCConfigurationBuilder configurationBuilder, final InitFinishedListener listener) {
		// Builds a fresh configuration from the builder, then delegates; initialize later merges
		// it into the shared configuration via copyFrom.
		GPCConfiguration configuration = new GPCConfiguration();

		configurationBuilder.build(configuration);

		initialize(application, configuration, listener);
	}
	
	/**
	 * SDK 初始化方法二,  用GPCConfigurationBuilder构建配置信息
	 *
	 */
	@Deprecated
	public void initialize(final Application application, GPCConfigurationBuilder configurationBuilder, final String serviceType, final GPCSDKInitFinishedListener listener) {
		GPCConfiguration configuration = new GPCConfiguration();
		configurationBuilder.build(configuration);
		initialize(application, configuration, serviceType, listener);
	}

	/**
	 * initialize()和getAppConfig()的组合：初始化成功后获取后台配置，初始化失败时以当前时间回调onFailback
	 */
	public  void initialize(final Application application, GPCConfiguration configuration, final String serviceType, final GPCSDKInitFinishedListener listener) {
		LogUtils.i(TAG, "initialize:" + serviceType);
		
		// getAppConfig starts only after the async init reports onSuccess, so a failed init never
		// triggers a config request.
		initialize(application, configuration, new InitFinishedListener() {
			
			@Override
			public void onSuccess() {
				getAppConfig(serviceType, new GPCSDKInitFinishedListener(){

					@Override
					public void onFailback(GPCPrimaryAppConfigBackup primeCfgBackup, GPCEasternStandardTime serverTime) {
						LogUtils.i(TAG, "onFailback current:" + serverTime.toString() + ", primaryConfig == null?" + (primeCfgBackup == null));
						listener.onFailback(primeCfgBackup, serverTime);
					}

					@Override
					public void onInitialized(GPCPrimaryAppConfig config, GPCEasternStandardTime serverTime) {
						LogUtils.i(TAG, "onInitialized serverTime:" + serverTime.toString());
						listener.onInitialized(config, serverTime);
					}
				});
			}
			
			@Override
			public void onFailed() {
				LogUtils.e(TAG, "onFailed!");
				// A failed init has no server time, so device time is used instead, truncated to
				// whole seconds: 12,345 ms gives 12.
				GPCEasternStandardTime onFailedTime = new GPCEasternStandardTime();
				onFailedTime.initWithTimestampOfSecond(System.currentTimeMillis()/1000);
				listener.onFailback(null,onFailedTime);
			}
		});
	}
}
