/*
 * A single handler that turns a platform login request message into a Google OAuth token and sends
 * the outcome back as a MsgLocPlatformLoginResponse through MsgMgr. initialize must run first: it
 * stores the activity that getToken and the recovery screen use, and publishes the device's Google
 * accounts to DataLayer. A request saves its account and fetches the token on an AsyncTask. When
 * the user must resolve an account problem, no response is sent; instead onActivityResult either
 * retries with the saved account or sends a failure. The result code is 1 for success and 3 for
 * failure.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.syvitia.bzbee.magiccarddeluxe.msgs.IMsgHandler;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocPlatformLoginRequest;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocPlatformLoginResponse;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgMgr;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;

import java.io.IOException;

public class HandlerAccount extends IMsgHandler {

	public static final String TAG = "HandlerAccount";
	/**
	 * Created eagerly, so the constructor's message registration happens once, when the class
	 * loads.
	 */
	private static HandlerAccount s_Instance = new HandlerAccount();
	private MagicCardDeluxe m_Activity = null;
	private String m_LastLoginAccount;
	public final static int ACCOUNT_PICKER_REQUEST_CODE = 384763892;
	private String m_strAccountType = null;
	//This is the scope we used to obtain our App's token.
	private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
	
	public static HandlerAccount getInstance() {
		return s_Instance;
	}

	public HandlerAccount() {
		// The handler method is registered by its name as a string, so renaming
		// onLoginAccountRequest means changing this string as well.
		MsgMgr.getInstance().registerMessage(10036, this, "onLoginAccountRequest");
	}

	public boolean initialize(MagicCardDeluxe activity)
	{
		m_Activity = activity;		
		
		DataLayer.setAccounts(getAccounts(activity));
	    
		return true;
	}
	
	public void onLoginAccountRequest(int msgid, RawDataInputStream msg)
	{
		MsgLocPlatformLoginRequest request = new MsgLocPlatformLoginRequest(msg);
		// Kept so that a retry after the recovery screen uses the same account.
		m_LastLoginAccount = request.m_account;		
		doBackgroundLogin(request.m_account);
	}
	
	public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			doBackgroundLogin(m_LastLoginAccount);
		}
		else {
			// A failed recovery is reported with result 3 and null account and token.
			MsgLocPlatformLoginResponse response = new MsgLocPlatformLoginResponse(3, null, null, "activity result failed");
			MsgMgr.getInstance().sendMessage(response);			
		}
	}
	

	public void terminate() {
	}
	
	/**
	 * Joins the names of all "com.google" accounts with "|": two accounts give "a|b", one gives
	 * "a", none gives "".
	 */
	public String getAccounts(Activity activity) {
		
		AccountManager accountManager = AccountManager.get(activity);
		Account[] listAccounts = accountManager.getAccountsByType("com.google");
		
		String strGlobalAccount = new String();
		String strSeparator		= new String();
		for (int i = 0; i < listAccounts.length; i++)
		{
			strGlobalAccount += strSeparator;
			strGlobalAccount += listAccounts[i].name;				    			
			// The separator is still empty on the first pass, so no "|" goes before the first
			// name.
			strSeparator = "|";
		}

		return strGlobalAccount;
	}
	
	private void doBackgroundLogin(String email){
		final String account = email;
	    new AsyncTask<Void, Void, Void>() {
	        @Override
	        protected Void doInBackground(Void... params) {
	        	
	        	// 1 = success, 3 = failure
	        	int result = 3;
	        	String strError = "unknown";
	        	//this is the token to retrieve
	        	String token = "";
	        	// no response is sent while the user is asked to resolve the account problem
	        	boolean bWaitUserRecovery = false;
	        	try {
	        		// Only the empty string is caught here; a null account still goes on to
	        		// getToken.
	        		if ("".equals(account)) {
	        			result = 3;
	        			strError ="empty account name";
	        		}
	        		else {
	        			token = GoogleAuthUtil.getToken(m_Activity, account, SCOPE);
	        			strError ="success";
	        			result = 1;	
	        		}
	        	}
	        	catch (GooglePlayServicesAvailabilityException error) {
	        		result = 3;// Google Play services is not available entirely.
	        		Log.d(TAG, "GooglePlayServicesAvailabilityException error " + error.getMessage());
	        		error.printStackTrace();
	        		strError = error.getMessage();
	        	}
	        	catch (UserRecoverableAuthException error) {
	        		bWaitUserRecovery = true;
	        		// Opens the recovery screen with request code 1001; the later answer arrives
	        		// through onActivityResult.
	        		m_Activity.startActivityForResult(error.getIntent(), 1001);
	        		error.printStackTrace();
	        	}	        	
	        	catch (GoogleAuthException error) {
	        		result = 3;
	        		Log.d(TAG, "GoogleAuthException error " + error.getMessage());
	        		error.printStackTrace();
	        		strError = error.getMessage();
	        	}
	        	catch(IllegalArgumentException e) {
	        		result = 3;
	        		Log.d(TAG, "IllegalArgumentException error ");
	        		e.printStackTrace();
	        		strError = e.getMessage();
	            }        				
	        	catch (IOException e) {
	        		result = 3;
	        		Log.d(TAG, "IOException");
	        		e.printStackTrace();
	        		strError = e.getMessage();
	        	}         	
		        finally {
	        		// Runs on every path, so exactly one response is sent unless recovery is
	        		// pending; another runtime exception still sends result 3 from here before it
	        		// propagates.
	        		Log.d(TAG, "GooglePlusLoginActivity finish result=" + result);	        		
	        		if (bWaitUserRecovery) {
	        			Log.d(TAG, "GooglePlusLoginActivity finish, user cancel");
	        		}
	        		else {
	        			MsgLocPlatformLoginResponse response = new MsgLocPlatformLoginResponse(
	    					result, account, token, strError);
		        		MsgMgr.getInstance().sendMessage(response);
	        		}
	        	}	        	
	        	return null;
	        }
	    }.execute((Void) null);
	}
	
	
}
