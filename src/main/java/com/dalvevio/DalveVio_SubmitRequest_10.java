/*
 * Performs one mission submission off the main thread. The constructor picks the test or live
 * endpoint and appends the mission key. doInBackground builds a JSON body from the device id, a
 * SHA-1 check value over the mission and security keys, the mission key, the package name and the
 * member id, and posts it as a single form field. onPostExecute reads the reply on the main
 * thread. The fields response, StatusCode and hasError carry results from the background step to
 * the post step. Only a reply whose "result" is "1" stores the connected flag and calls
 * connectSuccess; every other path ends in connectFailure.
 */
package com.dalvevio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerFactoryConfigurationError;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DalveVio_SubmitRequest_10 extends AsyncTask<String, String, Void> 
{
	private Context context;
	private DalveVioNotifier notifier;
	/**
	 * Stays null when the request is skipped or fails; it is parsed only when hasError is false.
	 */
	private String response;
	private Boolean showDebugLog;
	private Boolean hasError = false;
    private SharedPreferences preferences;
    private String serviceDomain;
    private String missionKey;
    private String securityKey;
    private String MemberID;
    /**
     * Stays 0 when no HTTP response was received, so a logged 0 means the request never completed.
     */
    private int StatusCode = 0;
    
    public DalveVio_SubmitRequest_10 (Context applicationContext, DalveVioNotifier freemycardnotifier, Boolean isTestServer, Boolean displayDebugLog, String mKey, String sKey, String memberId)
	{
    	context = applicationContext;
    	notifier = freemycardnotifier;
		missionKey = mKey;
		securityKey = sKey;
		showDebugLog = displayDebugLog;
		MemberID = memberId;
		// Same preferences file as DalveVio uses, so the flag written on success is the one it
		// checks.
		preferences = applicationContext.getSharedPreferences(applicationContext.getPackageName(), 0);
		
		// isTestServer is unboxed here, so a null value throws NullPointerException.
		if(isTestServer)
		{
			serviceDomain = "http://devapi.missionservice.example/MissionSense/sdksense/" + missionKey;
		}
		else
		{
			serviceDomain = "http://api.missionservice.example/MissionSense/sdksense/" + missionKey;
		}
	}
	
	@Override
    protected Void doInBackground(String... args) 
    {
		HttpParams httpParameters = new BasicHttpParams();
    	// Allows 3 s to connect and 20 s between data reads; a timeout surfaces as an IOException
    	// and sets hasError.
    	HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
    	HttpConnectionParams.setSoTimeout(httpParameters, 20000);
		HttpClient client = new DefaultHttpClient(httpParameters);
	    HttpPost request = new HttpPost(serviceDomain);
	    String encryption = "";

	    //build encryptionstring
	    String shastring = "security" + missionKey + securityKey + "valid";
	    // For mission key "K" and security key "S" the hashed string is "securityKSvalid"; if
	    // hashing fails, encryption is sent as an empty string.
	    try 
	    {
			encryption = Utils.SHA1(shastring);
		} 
	    catch (NoSuchAlgorithmException e) 
	    {
			e.printStackTrace();
		} 
	    catch (UnsupportedEncodingException e) 
	    {
			e.printStackTrace();
		}
	    
	    //build jsonstring
    	JSONObject jO = new JSONObject();
		
    	try 
    	{
			// A JSONException is only printed, so any field after the failing put is missing from
			// the body.
			jO.put("imei", Utils.getDeviceID(context));
			jO.put("encryption", encryption);
			jO.put("missionkey", missionKey);
			jO.put("packagename", context.getPackageName());
			jO.put("memberid", MemberID);
    	} 
    	catch (JSONException e) 
    	{
			e.printStackTrace();
		}
    	
		//send the request
    	if (Utils.getDeviceID(context) != null && !Utils.getDeviceID(context).equals("")) 
    	{			
    		// Reached only when getDeviceID returns a non-empty value; otherwise the else branch
    		// marks an error without any network access.
    		try
    		{
				List<NameValuePair> nameVpairs = new ArrayList<NameValuePair>(2);
				// The whole JSON object travels as one UTF-8 form field named "text".
				nameVpairs.add(new BasicNameValuePair("text", jO.toString()));
				request.setEntity(new UrlEncodedFormEntity(nameVpairs, HTTP.UTF_8));
				HttpResponse webresponse = client.execute(request);
				HttpEntity HE = webresponse.getEntity();
				StatusLine statusLine = webresponse.getStatusLine();
				// The status is recorded but not tested, so a non-2xx reply with a JSON body is
				// still parsed normally.
				StatusCode = statusLine.getStatusCode();
				response = EntityUtils.toString(HE);
			} 
    		catch (ClientProtocolException e) 
    		{
    			e.printStackTrace();
				hasError = true;
			} 
    		catch (IOException e) 
    		{
    			e.printStackTrace();
				hasError = true;
			} 
    		catch (TransformerFactoryConfigurationError e) 
    		{
    			e.printStackTrace();
				hasError = true;
			}
    	}
		else
		{
			// No request is sent; the log mentions a MAC address because getDeviceID falls back to
			// it when there is no IMEI.
			hasError = true;
			
			if (showDebugLog)
			{
				Log.e("DalveVioConnect", "Failed: No Mac Address!");
			}
		}

        return null;
    }
	
	@Override
	protected void onPostExecute(Void unused) 
    {
		//process response
    	if (!hasError)
    	{
    		JSONObject jsonObj = null;
    		try 
    		{
				// This runs on the main thread; a body that is not a JSON object, or one without
				// "result", goes to the JSONException branch.
				jsonObj = new JSONObject(response);
				
				if (jsonObj.getString("result").equals("1"))
				{
	        		if (showDebugLog)
	    			{
	    				Log.e("DalveVioConnect", "Connected to DalveVio, MissionKey + SecurityKey Accepted, Mission Accomplished");
	    			}
	    			
	    			// commit writes synchronously; afterwards SubmitMissionComplete returns false
	    			// for this mission key.
	    			preferences.edit().putString("DalveVioConnected" + missionKey, "YES").commit();
	    			notifier.connectSuccess();
				}
				else
				{
					// getString throws when "errormsg" is absent, so that case is handled by the
					// catch below.
					String error = jsonObj.getString("errormsg");
	    			if (error != null)
	    			{
	    				if (showDebugLog)
	    			    {
		    			    Log.e("DalveVioConnect", "Failed: " + error);
	    			    }
	    			}
	    			else
	    			{
	    				if (showDebugLog)
	    	    	    {
		    				Log.e("DalveVioConnect", "Failed: Other Issue");
	    	    	    }
	    			}						
	    			
	    			notifier.connectFailure();
				}
			} 
    		catch (JSONException e) 
    		{
				e.printStackTrace();
				
				if (showDebugLog)
		    	{
		    		Log.e("DalveVioConnect", "Failed: Please Check Print Stack Trace");
		    	}
				
				if (showDebugLog)
		    	{
		    		// Logging the status helps tell a server error page apart from a malformed
		    		// reply to a successful request.
		    		Log.e("DalveVioConnect", "Error Status Code: " + StatusCode);
		    	}
				
				notifier.connectFailure();
			}
		}
		else
		{
			if (showDebugLog)
	    	{
	    		Log.e("DalveVioConnect", "Failed: Please Check Print Stack Trace");
	    	}
			
			// Covers a missing device id, network errors and protocol errors alike; the notifier
			// receives no detail about which one.
			notifier.connectFailure();
		}
	}
}
