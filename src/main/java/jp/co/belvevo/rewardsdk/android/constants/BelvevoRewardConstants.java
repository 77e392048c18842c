/*
 * Shared compile-time settings for the SDK: request endpoints, timeouts, database name and schema
 * version, screen orientation codes, a debug switch, and element names for publisher and
 * advertiser data.
 */
package jp.co.belvevo.rewardsdk.android.constants;

public class BelvevoRewardConstants
{
	public static final String API_PUBLISHER_REQUEST = "http://test.reward.example/api/pub/";
	
	public static final String API_ADVERTISER_REQUEST = "http://test.reward.example/api/cadv/";
	
	/**
	 * Holds the same value as API_ADVERTISER_REQUEST, so either constant reaches the same
	 * endpoint.
	 */
	public static final String API_ADVERTISER_REQUEST_ALL = "http://test.reward.example/api/cadv/";
	public static final String API_ADVERTISER_NOTICE = "http://api.reward.example/api/etyItl/";
	
	public static final String API_AD_SHOW_URL = "http://api.reward.example/";
	
	public static final int CONNECTION_TIMEOUT = 10000;
	public static final int WEBVIEW_TIMEOUT = 10000;
	public static final String LOG_TAG = "jp.co.belvevo.rewardsdk.android";

	public static final String DB_NAME = "belvevo_reward_sdk.sqlite";
	/**
	 * BaseDao passes this to SQLiteOpenHelper; raising it makes installed databases run onUpgrade,
	 * whose branch for version 1 adds the program-code table.
	 */
	public static final int DB_VERSION = 2;
	public static final String MODEL_GALAXY_ANDROID_ID = "9774d56d682e549c";
	
	public static final String SDK_VERSION = "2.0.3";
	
	public static final int BGTASK_DELAY_TIME = 480;
	
	public static final String PROVIDER_PREFIX = "jp.co.belvevo.android.reward.";
	/**
	 * Built by concatenation, so it always begins with PROVIDER_PREFIX.
	 */
	public static final String ACTION_DEFAULT = PROVIDER_PREFIX + "DEFAULT";
	
	public final static int SCREEN_ORIENTATION_VERTICAL = 1;
	public final static int SCREEN_ORIENTATION_HORIZONTAL = 2;
	public final static int SCREEN_ORIENTATION_SENSOR = 3;
	
	public static final boolean DEBUG_LOG = true;
	
	/**
	 * Element names for publisher and advertiser entries; the program code, URL scheme and package
	 * name tags line up with the fields Advertiser holds.
	 */
	public static final String TAG_PUBLISHER = "Publisher";
	public static final String TAG_PUBLISHER_CODE = "PublisherCode";
	public static final String TAG_ADVERTISER = "Advertiser";
	public static final String TAG_PROGRAM_CODE = "ProgramCode";
	public static final String TAG_TOTAL = "Total";
	public static final String TAG_URL_SCHEME = "URLScheme";
	public static final String TAG_PACKAGE_NAME = "PackageName";
	public static final String ADVERTISER_PCODE_SPLITER=",";
}
