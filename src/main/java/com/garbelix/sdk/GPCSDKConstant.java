/*
 * Collects SDK-wide string constants and enums. GPCLoginType converts in both directions between
 * its values and the platform strings in ThirdAccountPlatformType and GuestAccountPlatformType.
 * PaymentType carries its own channel string, separate from the constant name. The remaining enums
 * and holder classes are plain value sets with no behaviour.
 */
package com.garbelix.sdk;

import android.text.TextUtils;

import com.garbelix.util.LogUtils;

public class GPCSDKConstant {

    private static final String TAG = "GPCSDKConstant";

    /**
     * Fixed status texts for push registration results.
     */
    public static final String GCM_REGISTERED_SUCCESS_INFO = "From GCM Server: successfully added device!";
    public static final String GCM_REGISTERED_FAIL_INFO = "From GCM Server: failed added device!";
    public static final String ADM_REGISTERED_SUCCESS_INFO  = "From Amazon ADM Server: successfully added device!";
    public static final String ADM_REGISTERED_FAIL_INFO  = "From Amazon ADM Server: failed added device!";

    public enum GPCAppConfigContentFormat {
        DEFAULT,JSON,XML
    }

    public enum GPCMobileDeviceMessageState {
        OFFLINE_ARRIVAL,
        OFFLINE_READ,
        ONLINE_ARRIVAL
    }

    public enum PushMessageBusinessType {
        TSNative, SDK
    }

    /**
     * NONE maps to an empty string and is also the fallback of the reverse lookup.
     */
    public enum GPCLoginType {
        NONE, GUEST, GOOGLE_PLAY, GPC, Email, FACEBOOK, PHONE_NO, WECHAT, AMAZON, VK, TWITTER, LINE, INSTAGRAM, GPC_ACCOUNT, HUAWEI, QUICK_SDK;

        /**
         * Returns the platform string for a type, for example GOOGLE_PLAY gives "googleplus" and
         * GUEST gives "guest". NONE and the default branch leave the value empty. A null type is
         * not accepted, because switching on it throws NullPointerException, which is not the
         * caught IllegalArgumentException.
         */
        public static String getLoginTypeValue(GPCLoginType type) {
            String value = "";
            try {
                switch (type) {
                    case NONE:
                        break;
                    case GPC:
                        value = ThirdAccountPlatformType.GPC;
                        break;
                    case Email:
                        value = ThirdAccountPlatformType.EMAIL;
                        break;
                    case FACEBOOK:
                        value = ThirdAccountPlatformType.FACEBOOK;
                        break;
                    case GOOGLE_PLAY:
                        value = ThirdAccountPlatformType.GOOGLE_PLAY;
                        break;
                    case GUEST:
                        value = GuestAccountPlatformType.GUEST;
                        break;
                    case PHONE_NO:
                        value = ThirdAccountPlatformType.PHONE_NO;
                        break;
                    case WECHAT:
                        value = ThirdAccountPlatformType.WECHAT;
                        break;
                    case AMAZON:
                        value = ThirdAccountPlatformType.AMAZON;
                        break;
                    case VK:
                        value = ThirdAccountPlatformType.VK;
                        break;
                    case TWITTER:
                        value = ThirdAccountPlatformType.TWITTER;
                        break;
                    case LINE:
                        value = ThirdAccountPlatformType.LINE;
                        break;
                    case INSTAGRAM:
                        value = ThirdAccountPlatformType.INSTAGRAM;
                        break;
                    case GPC_ACCOUNT:
                        value = ThirdAccountPlatformType.GPC_ACCOUNT;
                        break;
                    case HUAWEI:
                        value = ThirdAccountPlatformType.HUAWEI;
                        break;
                    case QUICK_SDK:
                        value = ThirdAccountPlatformType.QUICK_SDK;
                        break;
                    default:
                        break;
                }
            } catch (IllegalArgumentException e){
                LogUtils.e(TAG, "", e);
            }
            return value;
        }

        /**
         * Compares with TextUtils.equals, which is exact and case-sensitive and accepts null. For
         * example, "facebook" gives FACEBOOK, while "Facebook", null or "all_type" give NONE. Each
         * type passed through getLoginTypeValue and then this method comes back as the same type,
         * NONE included through the empty string.
         */
        public static final GPCLoginType getInstanceFromTypeName(String loginPlatform) {
            if (TextUtils.equals(ThirdAccountPlatformType.FACEBOOK, loginPlatform)) {
                return GPCLoginType.FACEBOOK;
            } else if (TextUtils.equals(ThirdAccountPlatformType.GOOGLE_PLAY, loginPlatform)) {
                return GPCLoginType.GOOGLE_PLAY;
            } else if (TextUtils.equals(ThirdAccountPlatformType.TWITTER, loginPlatform)) {
                return GPCLoginType.TWITTER;
            } else if (TextUtils.equals(ThirdAccountPlatformType.WECHAT, loginPlatform)) {
                return GPCLoginType.WECHAT;
            } else if (TextUtils.equals(ThirdAccountPlatformType.VK, loginPlatform)) {
                return GPCLoginType.VK;
            } else if (TextUtils.equals(ThirdAccountPlatformType.LINE, loginPlatform)) {
                return GPCLoginType.LINE;
            } else if (TextUtils.equals(ThirdAccountPlatformType.INSTAGRAM, loginPlatform)) {
                return GPCLoginType.INSTAGRAM;
            } else if (TextUtils.equals(ThirdAccountPlatformType.AMAZON, loginPlatform)) {
                return GPCLoginType.AMAZON;
            } else if (TextUtils.equals(ThirdAccountPlatformType.PHONE_NO, loginPlatform)) {
                return GPCLoginType.PHONE_NO;
            } else if (TextUtils.equals(ThirdAccountPlatformType.GPC, loginPlatform)) {
                return GPCLoginType.GPC;
            } else if (TextUtils.equals(GuestAccountPlatformType.GUEST, loginPlatform)) {
                return GPCLoginType.GUEST;
            } else if (TextUtils.equals(ThirdAccountPlatformType.EMAIL, loginPlatform)) {
                return GPCLoginType.Email;
            } else if (TextUtils.equals(ThirdAccountPlatformType.GPC_ACCOUNT, loginPlatform)) {
                return GPCLoginType.GPC_ACCOUNT;
            } else if (TextUtils.equals(ThirdAccountPlatformType.HUAWEI, loginPlatform)) {
                return GPCLoginType.HUAWEI;
            } else if (TextUtils.equals(ThirdAccountPlatformType.QUICK_SDK, loginPlatform)) {
                return GPCLoginType.QUICK_SDK;
            }
            return GPCLoginType.NONE;
        }
    }

    /**
     * Declared as an inner class, but its compile-time constants are reached statically without an
     * instance.
     */
    public class GuestAccountPlatformType {
        public final static String GUEST = "guest";
    }
    /**
     * ALL_TYPE has no GPCLoginType counterpart, so it is not part of either mapping.
     */
    public class ThirdAccountPlatformType {
        public final static String EMAIL = "email";
        public final static String PHONE_NO = "phone_no";
        public final static String FACEBOOK = "facebook";
        /**
         * The stored string differs from the constant name. Changing it changes both directions of
         * the GPCLoginType mapping.
         */
        public final static String GOOGLE_PLAY = "googleplus";
        public final static String TWITTER = "twitter";
        public final static String WECHAT = "wechat";
        public final static String VK = "vk";
        public final static String LINE = "line";
        public final static String INSTAGRAM = "instagram";
        public final static String AMAZON = "amazon";
        public final static String GPC = "gpc";
        public final static String GPC_ACCOUNT = "gpcaccount";
        public final static String HUAWEI = "huawei";
        public final static String QUICK_SDK = "quicksdk";
        public final static String ALL_TYPE = "all_type";
    }

    /**
     * getName returns the constructor string, not Enum.name(), for example AMAZON gives
     * "amazonmobile" and GOOGLE_PLAY gives "google_play".
     */
    public enum PaymentType {
        GOOGLE_PLAY("google_play"), BAZAAR("bazaar"), SAMSUNG("samsung"), HUAWEI("huawei"), RUSTORE("rustore"), TSTORE("tstore"), AMAZON(
                "amazonmobile");

        private String name;

        PaymentType(String str) {
            this.name = str;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Channel strings. "huawei" and "samsung" are the same texts as the matching PaymentType
     * names.
     */
    public class ProductsChannel {
        public final static String Android = "android";
        public final static String Huawei = "huawei";
        public final static String Samsung = "samsung";
        public final static String Rustore = "rustore";
    }

    public enum GPCFamily {
        IGX, ONESS, SKY_UNION, FANTASY_PLUS, GAMES_HUB_ONLINE, LEGEND_GAMES, SKYRISE, XINHAN
    }

    public enum GPCAppSource {
        REMOTE, LOCAL, RESCUE, UNKNOWN
    }

    public enum CDNType {
        STATIC_ADDRESS, DYNAMIC_ADDRESS, SND_ADDRESS
    }

    /**
     * Result code string for a failed remote resource download.
     */
    public static class ResourceStorage {

        public static final String RESOURCE_DOWNLOAD_FAILED_REMOTE_ERROR = "701001";
    }

    /**
     * values() and ordinal() follow declaration order, so inserting a constant in the middle
     * shifts the ordinals of those after it.
     */
    public enum GPCIDC {

        SND,
        TW,

        SG,
        EU
    }

    /**
     * Distinguishes an ordinary purchase from a fraud repayment order.
     */
    public enum OrderType {
        NORMAL,// normal purchase
        FRAUD_REPAY // fraud repay
    }

    public enum GPCTranslationType {
        NORMAL,
        NAME
    }
}
