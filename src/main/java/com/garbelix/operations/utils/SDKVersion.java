package com.garbelix.operations.utils;

import android.text.TextUtils;

import java.util.Locale;

public class SDKVersion {
  private static final String TAG = "SDKVersion";

  protected String versionName;

  protected int versionCode;

  private VersionBase versionNameStruct;

  public SDKVersion(String versionName, int versionCode) {
    this.versionName = versionName;
    this.versionCode = versionCode;

    parse();
  }

  /**
   * Order matters: the leading "v" is stripped before the pre-release test and before the name is
   * stored in either struct, so getters never double the prefix.
   */
  private void parse() {
    LogUtils.d(TAG, "Origin:" + versionName);

    // Trim the "v" or "V" at the beginning of the `versionName`
    if (versionName.toLowerCase(Locale.US).startsWith("v")) {
      versionName = versionName.substring(1);
    }

    // 1. `PreRelease` versions contain "beta" or "alpha".
    if (versionName.toLowerCase(Locale.US).contains("beta") || versionName.toLowerCase(Locale.US).contains("alpha")) {
      LogUtils.d(TAG, "PreRelease");
      versionNameStruct = new PreReleaseVersion(this.versionName, this.versionCode);
    } else { // 2. All other versions are `Production` versions.
      LogUtils.d(TAG, "ProductionRelease");
      versionNameStruct = new ProductionVersion(this.versionName, this.versionCode);
    }

    LogUtils.d(TAG, "Codebase:" + versionNameStruct.codebaseVersion());
    LogUtils.d(TAG, "InProduction:" + versionNameStruct.inProductionVersion());
    LogUtils.d(TAG, "UserAgentComment:" + versionNameStruct.userAgentComment());
    LogUtils.d(TAG, "Distribution:" + versionNameStruct.distributionVersion());
  }

  /**
   * There are multiple version names in the SDK:
   *
   * 1. Codebase version - codebase version of the SDK.
   * 2. The version name in production.
   * 3. The version name of distribution.
   * 4. The version name for user-agent comment.
   *
   * @return the version name in production
   */
  public String getGeneralName() {
    return getInProductionVersionName();
  }

  public String getInProductionVersionName() {
    return versionNameStruct.inProductionVersion();
  }

  /**
   * Safe to prefix because parse() already removed any leading "v" or "V".
   */
  public String getInProductionVersionNameWithV() {
    return "v" + versionNameStruct.inProductionVersion();
  }

  public String getCodebaseVersionName() {
    return versionNameStruct.codebaseVersion();
  }

  public String getDistributionVersionName() {
    return versionNameStruct.distributionVersion();
  }

  public String getUserAgentCommentVersionName() {
    return versionNameStruct.userAgentComment();
  }

  public static abstract class VersionBase {
    public String baseVersionName;
    public int baseVersionCode;

    public VersionBase(String baseVersionName, int baseVersionCode) {
      this.baseVersionName = baseVersionName;
      this.baseVersionCode = baseVersionCode;
    }

    /**
     * Get the version name of the code base.
     *
     * @return Codebase version name
     */
    public abstract String codebaseVersion();

    /**
     * Get the distribution version name.
     *
     * @return Distribution version name
     */
    public abstract String distributionVersion();

    /**
     * Version names displayed in user-agent comments.
     *
     * @return Version names displayed in user-agent comments.
     */
    public abstract String userAgentComment();

    /**
     * Get the version name of customers viewing in production.
     *
     * @return Get the version name of customers viewing in production
     */
    public abstract String inProductionVersion();
  }

  public static class PreReleaseVersion extends VersionBase {
    /**
     * Example: name "2.1.0-beta" with code 45 gives "2.1.0-beta+45" for codebase, production and
     * user-agent alike.
     */
    public static String versionFormat = "%s+%d";

    public PreReleaseVersion(String baseVersionName, int baseVersionCode) {
      super(baseVersionName, baseVersionCode);
    }

    @Override
    public String codebaseVersion() {
      return String.format(Locale.US, versionFormat, baseVersionName, baseVersionCode);
    }

    @Override
    public String distributionVersion() {
      return "v" + baseVersionName;
    }

    @Override
    public String inProductionVersion() {
      return String.format(Locale.US, versionFormat, baseVersionName, baseVersionCode);
    }

    @Override
    public String userAgentComment() {
      return String.format(Locale.US, versionFormat, baseVersionName, baseVersionCode);
    }
  }

  public static class ProductionVersion extends VersionBase {
    public static final String versionSeparator = "-";
    public String mainVersion;
    public String suffixTag;

    public ProductionVersion(String baseVersionName, int baseVersionCode) {
      super(baseVersionName, baseVersionCode);

      // split never returns an empty array for a non-empty name, so the early return only covers a
      // name made only of separators.
      String[] splits = baseVersionName.split(versionSeparator);
      mainVersion = baseVersionName;
      if (splits.length == 0) {
        return;
      }

      // Any segment after the first that contains "su" becomes the tag; when several do, the last
      // one wins.
      suffixTag = "";
      for (int i = 0; i < splits.length; ++i) {
        if (i == 0) {
          mainVersion = splits[i];
        }

        if (i > 0 && splits[i].contains("su")) {
          suffixTag = splits[i];
          continue;
        }
      }
    }

    @Override
    public String codebaseVersion() {
      return String.format(Locale.US, "%s+%d", baseVersionName, baseVersionCode);
    }

    @Override
    public String distributionVersion() {
      // Example: "3.2.0-su1.5" gives "v3.2.0"; "3.2.0-rc" has no tag and gives "v3.2.0-rc".
      if (TextUtils.isEmpty(suffixTag)) {
        return "v" + baseVersionName;
      } else {
        return "v" + mainVersion;
      }
    }

    @Override
    public String inProductionVersion() {
      if (TextUtils.isEmpty(suffixTag)) {
        return String.format(Locale.US, "%s.%d", baseVersionName, baseVersionCode);
      } else {
        String suffixTagWithoutDot = suffixTag.replace(".", "");
        return String.format(Locale.US, "%s.%s.%d", mainVersion, suffixTagWithoutDot, baseVersionCode);
      }
    }

    @Override
    public String userAgentComment() {
      return String.format(Locale.US, "%s+%d", baseVersionName, baseVersionCode);
    }
  }
}
