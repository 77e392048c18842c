/*
 * Wraps one PreDebugProfile built from JSON. A null or empty JSON string gives no wrapper at all,
 * and isPreDebugProfileError reports a wrapper whose profile is null.
 */
package com.garbelix.operations.migrate.preenv;

import android.text.TextUtils;

import com.garbelix.operations.utils.LogUtils;

public class PreLocalConf {
  private static final String TAG = "PreLocalConf";

  private PreDebugProfile preDebugProfile;

  public static PreLocalConf createFromJson(String json) {
    if (!TextUtils.isEmpty(json)) {
      LogUtils.d(TAG, "create LocalConf ,json is : " + json);
      PreLocalConf localConf = new PreLocalConf();

      // Exceptions from profile parsing, such as an unknown version, pass out of this method.
      localConf.setPreDebugProfile(PreDebugProfile.createFromJson(json));
      return localConf;
    }
    LogUtils.e(TAG, "json is null.");
    return null;
  }

  public PreDebugProfile getPreDebugProfile() {
    return preDebugProfile;
  }

  public boolean isPreDebugProfileError() {
    return preDebugProfile == null;
  }

  public void setPreDebugProfile(PreDebugProfile preDebugProfile) {
    this.preDebugProfile = preDebugProfile;
  }

}
