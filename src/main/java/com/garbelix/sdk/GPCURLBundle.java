/*
 * Builds web URLs for the forum, livechat, payment livechat and service pages, each able to carry
 * an SSO token for the signed-in session. Each public entry point creates a SsoUrlBuilder
 * subclass. Its fetchUrl asks the current session for a web SSO token, then calls back into this
 * singleton's private builder with that token or with an empty one. Every URL starts from dnsUrl,
 * followed by a path and the gameId from the shared configuration.
 */
package com.garbelix.sdk;

import android.os.Build;
import android.text.TextUtils;

import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenException;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

//------------------------------------------------------------------------
// Class GPCURLBundle
//------------------------------------------------------------------------

public class GPCURLBundle {
	/**
	 * Created on the first sharedInstance call and then kept in this static field.
	 */
	private static GPCURLBundle instance;
	/**
	 * Base URL taken from the local config "goto" web entry. It is read only in the constructor,
	 * so later changes to that entry are not seen by the singleton.
	 */
	private String dnsUrl;
	
	private GPCURLBundle() {
		dnsUrl =ModulesManager.getLocalConfigManager().getWebUrl("goto").URL();
	}

	private String forumURL(String token) {
		// With gameId 123 and token abc, the result ends in
		// /game/forum/123?reset_access_mode=1&sso_token=abc; an empty token leaves out the
		// sso_token pair.
		String url = dnsUrl + "/game/forum/"
				+ GPCConfigurationManager.sharedInstance().configuration()
						.getGameId();
		url = url + "?reset_access_mode=1" ;
		if (!TextUtils.isEmpty(token)) {
			url += "&sso_token=" + token;
		}
		return url;
	}

	private  String getGameInfo(){
		
		// Joins four key:value fields with ';', then URL-encodes the whole string so the
		// separators travel as one query value. For example, version:1.2#5 becomes
		// version%3A1.2%235, and spaces in a model name become '+'.
		String result = "";
		
		result += "version:"+DeviceUtil.getAppVersionName(ModulesManager.getContext())+ "#" + DeviceUtil.getAppVersionCode(ModulesManager.getContext()) + ";";		
		result += "device:"+ Build.MANUFACTURER + ","+Build.MODEL + "," + DeviceUtil.getDeviceDisplay(ModulesManager.getContext()) + ";";
		result += "os:" + "android" + ","+Build.VERSION.RELEASE + ";";
		result += "network:"+ DeviceUtil.getNetworkState(ModulesManager.getContext());
		
		LogUtils.e("getGameInfo","info:" + result);
		
		String encodeStr = "";
		try {
			encodeStr = URLEncoder.encode(result,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			// On this path encodeStr stays empty, so callers append an empty game_info value.
			System.err.println(e);
		}
		
		return encodeStr;
	}
	
	private String livechatURL(String token) {
		String url = dnsUrl + "/game/livechat/"
				+ GPCConfigurationManager.sharedInstance().configuration()
				.getGameId();
		url = url + "?reset_access_mode=1";
		if (!TextUtils.isEmpty(token)) {
			url += "&sso_token=" + token;
		}

		url += "&game_info=" + getGameInfo();

		return url;
	}

	private String paymentLivechatURL(String token) {
		String url = dnsUrl + "/game/livechat/"
				+ GPCConfigurationManager.sharedInstance().configuration()
				.getGameId() + "/payment";
		url = url + "?reset_access_mode=1" ;
		if (!TextUtils.isEmpty(token)) {
			url += "&sso_token=" + token;
		}
		url += "&game_info=" + getGameInfo();
		return url;
	}

	/**
	 * Returns an empty string rather than null when there is no session.
	 */
	private String readAccessKey() {
		if (GPCSessionManager.sharedInstance().currentSession() == null)
			return "";
		return GPCSessionManager.sharedInstance().currentSession()
				.getAccesskey();
	}

	private String readUserId() {
		if (GPCSessionManager.sharedInstance().currentSession() == null)
			return "";
		return GPCSessionManager.sharedInstance().currentSession().getUserId();
	}

	private String serviceURL(String token) {
		String url = dnsUrl + "/game/service/"
				+ GPCConfigurationManager.sharedInstance().configuration()
				.getGameId();

		// The query here also carries dev_ver (device model), game_ver (app version name) and l
		// with an empty value, and reset_access_mode comes last.
		url = url + "?mobile=1";
		url = url + "&login=1";

		if (!TextUtils.isEmpty(token)) {
			url += "&sso_token=" + token;
		}
		url+="&dev_ver="+Build.MODEL;
		String appVer = DeviceUtil.getAppVersionName(ModulesManager.getContext());
		url += "&game_ver="+ appVer;

		url += "&game_info=" + getGameInfo();
		url += "&l=";

		url  +="&reset_access_mode=1";
		return url;
	}

    public static GPCURLBundle sharedInstance() {
    	if (instance == null) {
    		instance = new GPCURLBundle();
    	}
        return instance;
    }

	/**
	 * Codes passed as the first argument to GPCException.exception; fetchUrl uses
	 * ERROR_CODE_SSO_TOKEN when a token request fails.
	 */
	public interface UrlErrorCodes {
		String ERROR_CODE_NO_SESSION = "340101";
		String ERROR_CODE_SSO_TOKEN = "340102";

	}
	
	/**
	 * Inner class, so each provider is bound to an enclosing GPCURLBundle as well as to the
	 * urlBundle it stores.
	 */
	public abstract class SsoUrlBuilder {
		/**
		 * The listener always gets a URL: a tokenless one when there is no session or the token
		 * request fails, and a tokenised one otherwise. Only the exception tells these cases
		 * apart.
		 */
		public void fetchUrl(final GPCURLBundleListener listener) {
			if(GPCSessionManager.sharedInstance().currentSession() == null) {
				// A missing session is not an error: noneException is reported along with the
				// tokenless URL.
				listener.onComplete(GPCException.noneException(), buildUrl(""));
				return;
			}
			
			GPCSessionManager.sharedInstance().currentSession().requestSSOTokenForWeb(
				"GPCSDK_URL_BUNDLE",
				new GPCSession.GPCRequestSSOTokenForWebExceptionListener() {
					public void onComplete(GPCSSOTokenException exception, String token) {
						if(exception.isOccurred()) {
							// The SSO failure is wrapped under code 340102, and the listener still
							// receives a tokenless URL.
							listener.onComplete(GPCException.exception(UrlErrorCodes.ERROR_CODE_SSO_TOKEN, null, "20", exception.getException()), buildUrl(""));
							return;
						}
						
						listener.onComplete(GPCException.noneException(), buildUrl(token));
					}
				});
		}
		
		public abstract String buildUrl(String token);
	}

	public interface GPCURLBundleListener {
        void onComplete(GPCException exception, String url);
    }
    
	/**
	 * Each call creates a new provider and, when a session exists, a new token request; nothing is
	 * cached between calls.
	 */
	public void forumURL(final GPCURLBundleListener listener) {
		new ForumUrlProvider(this).fetchUrl(listener);
	}

	public void livechatURL(final GPCURLBundleListener listener) {
		new LivechatUrlProvider(this).fetchUrl(listener);
	}

    public void paymentLivechatURL(final GPCURLBundleListener listener) {
    	new PaymentLivechatUrlProvider(this).fetchUrl(listener);
	}

	public void serviceURL(final GPCURLBundleListener listener) {
		new ServiceUrlProvider(this).fetchUrl(listener);
	}

	//------------------------------------------------------------------------
	// Class ServiceUrlProvider
	//------------------------------------------------------------------------

	public class ServiceUrlProvider extends SsoUrlBuilder {
		private final GPCURLBundle urlBundle;
		
		public ServiceUrlProvider(GPCURLBundle bundle) {
	        this.urlBundle = bundle;
	    }
		
		@Override
		public String buildUrl(String token) {
			// Builds from the bundle given to the constructor; the public entry points always pass
			// this.
			return this.urlBundle.serviceURL(token);
		}
	}

	//------------------------------------------------------------------------
	// Class LivechatUrlProvider
	//------------------------------------------------------------------------

	public class LivechatUrlProvider extends SsoUrlBuilder {
		private final GPCURLBundle urlBundle;
		
		public LivechatUrlProvider(GPCURLBundle bundle) {
	        this.urlBundle = bundle;
	    }

		@Override
		public String buildUrl(String token) {
			return this.urlBundle.livechatURL(token);
		}
	}

	//------------------------------------------------------------------------
	// Class PaymentLivechatUrlProvider
	//------------------------------------------------------------------------

	public class PaymentLivechatUrlProvider extends SsoUrlBuilder {
	    private final GPCURLBundle urlBundle;

	    public PaymentLivechatUrlProvider(GPCURLBundle bundle) {
	        this.urlBundle = bundle;
	    }

	    @Override
	    public String buildUrl(String token) {
	        return this.urlBundle.paymentLivechatURL(token);
	    }
	}

	//------------------------------------------------------------------------
	// Class ForumUrlProvider
	//------------------------------------------------------------------------

	public class ForumUrlProvider extends SsoUrlBuilder {
		private final GPCURLBundle urlBundle;
		
		public ForumUrlProvider(GPCURLBundle bundle) {
	        this.urlBundle = bundle;
	    }
		
		@Override
		public String buildUrl(String token) {
			return this.urlBundle.forumURL(token);
		}
	}

}
