/*
 * Static helpers for the SDK: SHA-1 hashing to lowercase hex, a check that a package is installed,
 * a device identifier, and gated logging. SHA1 supplies both the mission-file name and the
 * request's check value. getDeviceID supplies the id that the request task tests and sends.
 * displayMessage writes to the error log only when the debug flag is set.
 */
package com.dalvevio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils 
{
	public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException
	{
		MessageDigest SHa1 = null;
        SHa1 = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 encodes one byte per character, so text.length() equals the byte count;
        // characters outside that set become a single substitute byte.
        SHa1.update(text.getBytes("iso-8859-1"), 0, text.length());
        // A SHA-1 digest is 20 bytes, so the result is always 40 lowercase hex characters.
        return convertToHex(SHa1.digest());
	}
	
	private static String convertToHex(byte[] data) 
    { 
        StringBuilder buf = new StringBuilder();
        
        for (byte b : data) 
        { 
            // The mask after the unsigned shift keeps the value in 0–15 for negative bytes too;
            // byte 0xA7 (-89) gives 'a', then the low nibble gives '7'.
            int halfbyte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            
            do 
            { 
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = b & 0x0F;
            } 
            while(two_halfs++ < 1);
        } 
        
        return buf.toString();
    } 
	
	public static Boolean doesPackageExist(String targetPackage, Context applicationContext)
	{
		PackageManager packageManager = applicationContext.getPackageManager();

	    try
	    {
	        packageManager.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
	        // Only existence matters; the package info that is fetched is discarded.
	        return false;
	    }

	    return true;
	}
	
	public static String getDeviceID(Context applicationContext)
    {
		//Use IMEI
        TelephonyManager mTelephonyMgr = (TelephonyManager) applicationContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = mTelephonyMgr.getDeviceId();
        
        // An empty id and the literal strings "null" and "NULL" count as absent, which leads to
        // the Wi-Fi MAC fallback.
        if(deviceId != null && !deviceId.equals("") && !deviceId.equals("null") && !deviceId.equals("NULL"))
        {
        	return deviceId;
        }
        
        //Use Mac Address
        String macid = "";
        
        try
        {
	        WifiManager wifiMan = (WifiManager) applicationContext.getSystemService(
		        Context.WIFI_SERVICE);
		    WifiInfo wifiInf = wifiMan.getConnectionInfo();
		    macid = wifiInf.getMacAddress();
        }
        catch(Exception e)
        {
        	
        }
	    
	    // Any exception during the Wi-Fi lookup is swallowed, leaving the empty string; a null
	    // from getMacAddress passes through to callers, and the request task checks for it.
	    return macid;
    }
	
	public static void displayMessage(String message, Boolean showDebugLog)
	{
		// The flag is unboxed, so a null Boolean throws NullPointerException.
		if (showDebugLog)
    	{
    		Log.e("DalveVioConnect", "----------------------------------------");
    		Log.e("DalveVioConnect", message);
    		Log.e("DalveVioConnect", "----------------------------------------");
    	}
	}
}
