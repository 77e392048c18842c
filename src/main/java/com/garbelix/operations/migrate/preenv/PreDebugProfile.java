/*
 * Parsed debug profile holding a version string, a GCID, a debug flag and a list of HttpRule
 * objects. createFromJson parses the text, accepts only version "1", and fills the fields through
 * parseVersionOne. cypherString is not set by this parsing and stays null unless a caller sets it.
 */
package com.garbelix.operations.migrate.preenv;

import android.text.TextUtils;

import com.garbelix.operations.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreDebugProfile {
  
  private static final String TAG = "PreDebugProfile";
  
  private static final String VERSION = "1";

  private String version;
  private String GCID;
  private List<HttpRule> httpRules;
  private String cypherString;
  private boolean enableDebug;

  public static PreDebugProfile createFromJson(String json) {
    PreDebugProfile profile = new PreDebugProfile();
    // Starting from an empty object means invalid JSON is only logged; version then reads as ""
    // and the check below throws.
    JSONObject root = new JSONObject();
    try {
      root = new JSONObject(json);
    } catch (JSONException e) {
      LogUtils.e(TAG,"createFromJson", e);
    }
    String version = root.optString("version", "");

    
    LogUtils.i(TAG,"Version:" +version);
    
    profile.setVersion(version);
    
    if (TextUtils.equals(version, VERSION)) {
      parseVersionOne(root, profile);
    } else {
      // Unchecked exception: any version other than exactly "1", such as "2" or a missing key,
      // ends parsing and reaches callers that do not catch it.
      throw new RuntimeException("Invalid family configuration version: " + version);
    }
    return profile;
  }
  
  private static void parseVersionOne(JSONObject root, PreDebugProfile profile) {
    
    profile.setGCID(root.optString("gc_id"));
    LogUtils.d(TAG,"GCID:" +profile.getGCID());
    
    // Debug is on only when "debug" is "1", whether stored as a string or as the number 1, since
    // optString converts it.
    profile.setEnableDebug(TextUtils.equals(root.optString("debug"), "1"));
    LogUtils.d(TAG,"EnableDebug:" + profile.isEnableDebug());

    List<HttpRule> httpRules = new ArrayList<>();
    // The list is attached before it is filled, so a parsed profile always has a non-null list,
    // which is empty when "http_rules" is absent or empty.
    profile.setHttpRules(httpRules);
    JSONArray httpRulesArray  = root.optJSONArray("http_rules");
    if (httpRulesArray != null && httpRulesArray.length() > 0) {
      for (int i = 0; i < httpRulesArray.length(); ++i) {
        // Each array element becomes one rule, in array order.
        httpRules.add(HttpRule.createFromJson(httpRulesArray.optJSONObject(i)));
      }
    }
  }

  public String getCypherString() {
    return cypherString;
  }

  public String getGCID() {
    return GCID;
  }

  public List<HttpRule> getHttpRules() {
    return httpRules;
  }

  public String getVersion() {
    return version;
  }

  public boolean isEnableDebug() {
    return enableDebug;
  }

  public void setCypherString(String cypherString) {
    this.cypherString = cypherString;
  }

  public void setEnableDebug(boolean enableDebug) {
    this.enableDebug = enableDebug;
  }

  public void setGCID(String gCID) {
    GCID = gCID;
  }

  public void setHttpRules(List<HttpRule> httpRules) {
    this.httpRules = httpRules;
  }

  public void setVersion(String version) {
    this.version = version;
  }
  
}
