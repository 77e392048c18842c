/*
 * Parses an SDK version name and code into several display forms. The constructor strips a leading
 * v and then chooses a format: PreReleaseVersion when the name contains alpha or beta in any case,
 * ProductionVersion otherwise. Each getter forwards to that choice. Only production names treat a
 * '-'-separated segment containing su as a suffix, which changes the in-production and
 * distribution forms.
 */
package com.garbelix.sdk;

import android.text.TextUtils;

import com.garbelix.util.LogUtils;

import java.util.Locale;

public class GPCVersion {

    private static final String TAG = "GPCVersion";

    protected String versionName;
    protected int versionCode;

    private VersionNameStruct versionNameStruct;

    public GPCVersion(String versionName, int versionCode) {
        this.versionName = versionName;
        this.versionCode = versionCode;

        parse();
    }

    private void parse() {
        LogUtils.d(TAG, "Origin:" + versionName);
        // Lowercasing is used only for the test, so V1.0 also becomes 1.0. versionName must be
        // non-null, and both formats receive the stripped name.
        if (versionName.toLowerCase(Locale.US).startsWith("v"))
            versionName = versionName.substring(1);

        // The check lowercases first, so 2.0.0-Beta1 also goes to PreReleaseVersion.
        if (versionName.toLowerCase(Locale.US).contains("beta") || versionName.toLowerCase(Locale.US).contains("alpha")) {
            LogUtils.d(TAG, "PreRelease");
            versionNameStruct = new PreReleaseVersion(versionName, versionCode);
        } else {
            LogUtils.d(TAG, "ProductionRelease");
            versionNameStruct = new ProductionVersion(versionName, versionCode);
        }

        LogUtils.d(TAG, "Codebase:" + versionNameStruct.codebaseVersionName());
        LogUtils.d(TAG, "InProduction:" + versionNameStruct.inProductionVersionName());
        LogUtils.d(TAG, "UserAgentComment:" + versionNameStruct.userAgentCommentVersionName());
        LogUtils.d(TAG, "Distribution:" + versionNameStruct.distributionVersionName());
    }

    public String getCodebaseVersionName() {
        return versionNameStruct.codebaseVersionName();
    }

    public String getDistributionVersionName() {
        return versionNameStruct.distributionVersionName();
    }

    public String getGeneralName() {
        return getInProductionVersionName();
    }

    public String getInProductionVersionName() {
        return versionNameStruct.inProductionVersionName();
    }

    public String getInProductionVersionNameWithV() {
        return "v" + versionNameStruct.inProductionVersionName();
    }

    public String getUserAgentCommentVersionName() {
        return versionNameStruct.userAgentCommentVersionName();
    }

    public static class ProductionVersion extends VersionNameStruct {
        public static final String SEPARATOR = "-";

        public String baseVersion;
        public String suffix;

        public ProductionVersion(String name, int code) {
            super(name, code);

            String[] versionNames = name.split(SEPARATOR);
            baseVersion = name;
            // split drops trailing empty strings, so only a name made entirely of separators, such
            // as -, yields no parts. suffix then stays null, which TextUtils.isEmpty treats as
            // empty.
            if (versionNames.length == 0)
                return;

            suffix = "";
            for (int i = 0; i < versionNames.length; i++) {
                if (i == 0)
                    baseVersion = versionNames[i];

                // Only segments after the first that contain su count, and the last such segment
                // wins. For 3.2.1-rc-su2 the suffix is su2, and rc shows up only in the forms
                // built from the full name.
                if (i > 0 && versionNames[i].contains("su"))
                    suffix = versionNames[i];
            }
        }

        @Override
        public String userAgentCommentVersionName() {
            return String.format(Locale.US, "%s+%d", versionName, versionCode);
        }

        @Override
        public String distributionVersionName() {
            if (TextUtils.isEmpty(suffix))
                return "v" + versionName;
            else
                return "v" + baseVersion;
        }

        @Override
        public String codebaseVersionName() {
            return String.format(Locale.US, "%s+%d", versionName, versionCode);
        }

        @Override
        public String inProductionVersionName() {
            if (TextUtils.isEmpty(suffix))
                return String.format(Locale.US, "%s.%d", versionName, versionCode);
            else
                return String.format(Locale.US, "%s.%s.%d", baseVersion, suffix.replace(".", ""), versionCode);
        }

    }

    /**
     * Every form except distribution is name+code; 2.0.0-beta1 with code 7 gives 2.0.0-beta1+7 and
     * v2.0.0-beta1.
     */
    public static class PreReleaseVersion extends VersionNameStruct {

        /**
         * Public and non-final, so reassigning it changes all three formatted forms for every
         * instance.
         */
        public static String VERSION_FORMAT = "%s+%d";

        public PreReleaseVersion(String name, int code) {
            super(name, code);
        }

        @Override
        public String userAgentCommentVersionName() {
            return String.format(Locale.US, VERSION_FORMAT, versionName, versionCode);
        }

        @Override
        public String distributionVersionName() {
            return "v" + versionName;
        }

        @Override
        public String codebaseVersionName() {
            return String.format(Locale.US, VERSION_FORMAT, versionName, versionCode);
        }

        @Override
        public String inProductionVersionName() {
            return String.format(Locale.US, VERSION_FORMAT, versionName, versionCode);
        }
    }

    /**
     * Holds the name after any leading v has been stripped; subclasses define the four output
     * forms.
     */
    public static abstract class VersionNameStruct {
        public String versionName;
        public int versionCode;

        public VersionNameStruct(String name, int code) {
            this.versionName = name;
            this.versionCode = code;
        }

        public abstract String userAgentCommentVersionName();

        public abstract String distributionVersionName();

        public abstract String codebaseVersionName();

        public abstract String inProductionVersionName();
    }
}
