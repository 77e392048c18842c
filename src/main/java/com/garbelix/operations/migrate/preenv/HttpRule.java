/*
 * Holds one HTTP rule read from a JSON object: a regex string, a replacement URL, and optional
 * maps of query parameters and headers. The static factory fills each field from the object and
 * logs every value. It leaves a map null when its JSON section is absent or not an object.
 */
package com.garbelix.operations.migrate.preenv;

import com.garbelix.operations.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HttpRule {
  
  private static final String TAG = "HttpRule";
  
  private String regex;
  private String modifiedUrl;
  private Map<String, String> querys;
  private Map<String, String> headers;
  
  public static HttpRule createFromJson(JSONObject json) {
    HttpRule rule = new HttpRule();
    // optString with a null fallback means a missing "regex" or "modifiedUrl" key leaves the field
    // null rather than an empty string.
    rule.setRegex(json.optString("regex", null));
    LogUtils.d(TAG,"Regex:" +rule.getRegex());
    
    rule.setModifiedUrl(json.optString("modifiedUrl", null));
    LogUtils.d(TAG,"ModifiedUrl:" +rule.getModifiedUrl());
    
    // The JSON key is "query" while the field is querys; a missing or non-object value skips the
    // block, so getQuerys returns null, not an empty map.
    JSONObject querisObject = json.optJSONObject("query");
    
    if (querisObject != null) {
      Map<String, String> querys = new HashMap<>();
      Iterator<String> it = querisObject.keys();
      
      while (it.hasNext()) {
        String key = it.next();
        // Non-string values are stored as their string form, so a number 5 becomes "5"; entries go
        // into a HashMap, so JSON key order is not kept.
        String value = querisObject.optString(key);
        
        LogUtils.d(TAG,"Querys key:" +key);
        LogUtils.d(TAG,"Querys value:" +value);
        
        querys.put(key, value);
      }
      
      rule.setQuerys(querys);
    }
    
    // Same handling as the query block: no "headers" object leaves the headers field null.
    JSONObject headersObject = json.optJSONObject("headers");
    
    if (headersObject != null) {
      Map<String, String> headers = new HashMap<>();
      Iterator<String> it = headersObject.keys();
      
      while (it.hasNext()) {
        String key = it.next();
        String value = headersObject.optString(key);
       
        LogUtils.d(TAG,"headers key:" +key);
        LogUtils.d(TAG,"headers value:" +value);
        
        headers.put(key, value);
      }
      rule.setHeaders(headers);
    }
    
    return rule;
  }

  /**
   * The getters return the stored maps themselves, so a caller that changes a returned map changes
   * this rule.
   */
  public Map<String, String> getHeaders() {
    return headers;
  }

  public String getModifiedUrl() {
    return modifiedUrl;
  }

  public Map<String, String> getQuerys() {
    return querys;
  }

  public String getRegex() {
    return regex;
  }

  public void setHeaders(Map<String, String> headers) {
    this.headers = headers;
  }

  public void setModifiedUrl(String modifiedUrl) {
    this.modifiedUrl = modifiedUrl;
  }

  public void setQuerys(Map<String, String> querys) { 
    this.querys = querys;
  }

  public void setRegex(String regex) {
    this.regex = regex;
  }

}
