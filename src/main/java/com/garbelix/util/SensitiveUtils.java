/*
 * Masks secrets in text before output. mask hides all but the last six characters, and process
 * replaces every run of 32 hex digits with six asterisks. processJWT finds three dot-separated
 * token segments and masks only the third; process and processJWT return null input unchanged.
 */
package com.garbelix.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SensitiveUtils {
  
  private static final Pattern sAccessTokenPattern = Pattern.compile("[0-9a-fA-F]{32}");
  private static final Pattern sJWTPattern = Pattern.compile("[^a-zA-Z0-9_\\-\\+\\/=\\-]?([a-zA-Z0-9_=\\-]{40,})\\.([a-zA-Z0-9_=\\-]{20,})\\.([a-zA-Z0-9_\\-\\+\\/=\\-]{150,})[^a-zA-Z0-9_\\-\\+\\/=\\-]?");
  private static final String REPLAYCE_STRING = "******";
  private static final String TAG = "SensitiveUtils";
  
  /**
   * "abcdefgh" gives "******cdefgh"; strings of six characters or fewer become just the asterisks.
   */
  public static String mask(String string) {
    if (TextUtils.isEmpty(string)) {
      return "";
    }
    
    if (string.length() > 6) {
      return REPLAYCE_STRING + string.substring(string.length() - 6);
    }
    return REPLAYCE_STRING;
  }
  
  public static String process(String string) {
    if (string == null) {
      return string;
    }
    final Pattern pattern = sAccessTokenPattern;
    Matcher matcher = pattern.matcher(string);
    if (matcher.find()) {
      return matcher.replaceAll(REPLAYCE_STRING);
    } else {
      return string;
    }
  }
  
  public static String processJWT(String string) {
    if (string == null) {
      return string;
    }
    final Pattern pattern = sJWTPattern;
    Matcher matcher = pattern.matcher(string);

    while (matcher.find()) {
      // The pattern has three capture groups, so this check always passes; group 3 is the final
      // segment of at least 150 characters.
      if (matcher.groupCount() >= 3) {
        String jwt = matcher.group(3);
        if (jwt != null) {
          String secure = REPLAYCE_STRING + (jwt.length() > 6 ? jwt.substring(jwt.length() - 6) : "");
          // String.replace swaps every occurrence of that segment, while the matcher keeps
          // scanning the original text.
          string = string.replace(jwt, secure);
        }
      }
    }
    return string;
  }
}
