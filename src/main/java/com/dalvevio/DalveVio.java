/*
 * Keeps one process-wide instance and stores the application context, the debug-log flag, the
 * server choice and a SharedPreferences store named after the package, all in static fields.
 * Initialize must run first. Connect.SubmitMissionComplete then reads those statics and locates a
 * per-mission file under external storage whose name holds the SHA-1 hex of the mission key. It
 * reads that file's text as the member id and hands everything to DalveVio_SubmitRequest_10, which
 * posts in the background. A per-mission "YES" flag in the preferences, written by that task on
 * success, blocks a second submission.
 */
package com.dalvevio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public final class DalveVio 
{
	/**
	 * These fields are static, so every constructor call overwrites them and the last successful
	 * Initialize decides what later calls use.
	 */
	private static Context Context;
	private static SharedPreferences preferences;
	private static Boolean showDebugLog = false;
	private static Boolean isTestServer = true;
	private static DalveVio freemycardinstance;
	
	private DalveVio(Context applicationContext)
	{
		// The one-argument form means debug logging off and the test server on.
		this(applicationContext, false, true);
	}
	
	private DalveVio(Context applicationContext, Boolean debugMessages, Boolean useTestServer)
	{
		//context handed to submit requests
		Context = applicationContext;
		showDebugLog = debugMessages;
		isTestServer = useTestServer;
		// Mode 0 is MODE_PRIVATE, and the request task opens the same package-named file, so the
		// connected flag it writes is the one read in SubmitMissionComplete.
		preferences = applicationContext.getSharedPreferences(applicationContext.getPackageName(), 0);
	}
	
	//Call this before using DalveVio
	public static boolean Initialize(Context applicationContext, Boolean debugMessages, Boolean useTestServer)
	{
		try
		{
			// If the constructor throws part-way, fields it already assigned keep their new values
			// while freemycardinstance keeps its previous value.
			freemycardinstance = new DalveVio(applicationContext, debugMessages, useTestServer);
		}
		catch(Exception e)
		{
			Utils.displayMessage("Initialize - Initialize Failed: Exception: " + e.getMessage(), showDebugLog);
			return false;
		}	
		
		Utils.displayMessage("Initialize - Successfully Initialized!", showDebugLog);
		return true;
	}
	
	//returns the singleton, logging an error if it was not initialized
	public static DalveVio getDalveVioInstance()
	{
		// Returns null rather than throwing when Initialize has not run, so callers must check the
		// result.
		if (freemycardinstance == null)
		{
			Utils.displayMessage("ERROR -- call Initialize() first", showDebugLog);
		}
		
		return freemycardinstance;
	}
	 
    public static class Connect 
    {
    	/*
    	 * Function Name: SubmitMissionComplete
    	 * Description: Reads the member id from the mission's verify file and sends it with the
    	 * mission key to the DalveVio server.
    	 * return: A boolean, true if the request was started, else false.
    	 */
    	public static boolean SubmitMissionComplete(Context context, String missionKey, String securityKey, DalveVioNotifier notifier)
        {
    		// The flag is read before any other check; a null preferences counts as not connected,
    		// and the instance check below rejects that case anyway.
    		Boolean alreadyConnected = (preferences != null && preferences.getString("DalveVioConnected" +missionKey, "NO").equals("YES")) ? true : false;
    		File dataPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DalveVio/data/");
        	
            if (!dataPath.exists())
            {
            	// The mkdirs result is ignored; if the directory cannot be made, the mission file
            	// simply will not exist below.
            	dataPath.mkdirs();
            }
            
            String fileName = "";
    		try 
    		{
    			// If hashing fails, the name stays empty and the File below resolves to the
    			// directory itself, whose read fails, so the call is rejected as missing the
    			// verify file.
    			fileName = "mission" + Utils.SHA1(missionKey) + ".dat";
    		} 
    		catch (NoSuchAlgorithmException e) 
    		{
    			e.printStackTrace();
    		} 
    		catch (UnsupportedEncodingException e) 
    		{
    			e.printStackTrace();
    		}
    		
    	    File memberIdFile = new File(dataPath, fileName);
    	    Boolean memberIdFileExists = false;
    	    String memberId = "";
    	    
    	    if (memberIdFile.exists())
            {
        		FileInputStream fIn = null;
        	    
    			try 
    			{
    				fIn = new FileInputStream(memberIdFile);
    				BufferedReader fileReader = new BufferedReader(new InputStreamReader(fIn));
        	    	String line = null;
    				
        	    	// Lines are joined with no separator, so a file holding "ab" and "cd" on two
        	    	// lines gives member id "abcd".
        	    	while ((line = fileReader.readLine()) != null) 
    	    	{
        				memberId += line;
    	    	}
    				
        	    	fileReader.close();
        	    	// Set only after a complete read; an IOException leaves it false and leads to
        	    	// the verify-file rejection below.
        	    	memberIdFileExists = true;
    			} 
    			catch (IOException e) 
    			{
    				e.printStackTrace();
    			}
            }
    	    
    	    // Checks run in this order: missing instance, missing file, already connected. The
    	    // file read above happens before any of them.
    	    if (freemycardinstance == null)
    	    {
    	    	Utils.displayMessage("ERROR -- call Initialize() first", showDebugLog);
        		return false;
    	    }
    	    else if (!memberIdFileExists)
    	    {
    	    	Utils.displayMessage("ERROR -- VerifyFile does not exist on this device!", showDebugLog);
        		return false;
    	    }
    	    else if (alreadyConnected) 
    	    {
    	    	Utils.displayMessage("ERROR -- DalveVio has already been connected", showDebugLog);
        		return false;
    	    }

    		// Passes the static Context captured by Initialize, not the context argument of this
    		// method.
    		DalveVio_SubmitRequest_10 submitRequest = new DalveVio_SubmitRequest_10(Context, notifier, isTestServer, showDebugLog, missionKey, securityKey, memberId);
    	    submitRequest.execute();
            
    	    // True means only that the task was started; the real outcome arrives later through
    	    // the notifier.
    	    return true;
        }
    }
}
