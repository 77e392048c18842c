/*
 * String masking helpers for log text. mask keeps only the last six characters of a value, and
 * process blanks 32-character hex runs. processJWT shortens the third segment of JWT-shaped
 * tokens. removeTelatedCompanySpecificCharacters deletes the whole-word terms from REGEX one at a
 * time.
 */
package com.garbelix.sdk.jarvis.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 脱敏处理等安全相关处理
 */
public class JSensitiveUtils {
    private static final String TAG = "SensitiveUtils";

    private static final String REPLAYCE_STRING = "******";

    /**
     * 企业特定字符术语
     * group(1) 前面部分, group(2) 术语, group(3) 后面部分
     */
    public static final String REGEX = "^(.*\\b)(acme|acmeid|acmeaccount)(\\b.*)$";

    private static final Pattern sAccessTokenPattern = Pattern.compile("[0-9a-fA-F]{32}");
    private static final Pattern sJWTPattern = Pattern.compile("[^a-zA-Z0-9_\\-\\+\\/=\\-]?([a-zA-Z0-9_=\\-]{40,})\\.([a-zA-Z0-9_=\\-]{20,})\\.([a-zA-Z0-9_\\-\\+\\/=\\-]{150,})[^a-zA-Z0-9_\\-\\+\\/=\\-]?");

    /**
     * @param value 如果字符串长度大于6,显示最后6位
     * @return 如果字符串长度大于6,显示最后6位。否则用* 替代
     */
    public static String mask(String value) {
        // Example: "abcdefgh" gives "******cdefgh"; a value of six or fewer characters gives just
        // "******".
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (value.length() > 6) {
            return REPLAYCE_STRING + value.substring(value.length() - 6);
        } else {
            return REPLAYCE_STRING;
        }
    }

    /**
     * access token脱敏
     * an access token is a 32-character hexadecimal string
     *
     * @param logInfo 原始log日志
     * @return access token替换成******后的log日志
     */
    public static String process(String logInfo) {
        if (logInfo == null) {
            return logInfo;
        }
        Matcher m = sAccessTokenPattern.matcher(logInfo);
        // replaceAll rescans from the start and replaces every run; a longer hex run loses only
        // its first 32 characters, so a 40-digit run becomes ****** followed by its last 8 digits.
        if (m.find()) {
            logInfo = m.replaceAll(REPLAYCE_STRING);
        }
        return logInfo;
    }

    /**
     * JWT敏感信息脱敏: 第三段替换成******加最后6位
     *
     * @param content 敏感信息内容
     * @return 脱敏后的日志信息
     */
    public static String processJWT(String content) {
        if (content == null) {
            return content;
        }
        Matcher m = sJWTPattern.matcher(content);
        // The matcher keeps scanning the original text while content is rewritten. String.replace
        // changes every occurrence of the matched third segment, and since that segment is at
        // least 150 characters its tail is always kept, e.g. one ending in XYZ123 becomes
        // ******XYZ123.
        while (m.find()) {
            // JWT包含三段 第三段作为特征字段 进行脱敏
            if (m.groupCount() >= 3) {
                String source = m.group(3);
                if (source != null) {
                    String lastSixDigits = "";
                    if (source.length() > 6) {
                        lastSixDigits = source.substring(source.length() - 6);
                    }
                    String target = (REPLAYCE_STRING + lastSixDigits);
                    content = content.replace(source, target);
                }
            }

        }
        return content;
    }

    /**
     * 去除企业特定字符术语
     *
     * @param logInfo 原始日志
     * @return 删除相关特殊字符后的日志
     */
    public static String removeTelatedCompanySpecificCharacters(String logInfo) {

        // REGEX is anchored at both ends, so the whole text matches and the greedy first group
        // picks the last term. Each pass removes one term and rematches the shorter text until
        // none is left; logInfo must be non-null.
        Pattern pattern = Pattern.compile(REGEX, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(logInfo);
        String result;
        while (matcher.find()) {
            Log.d(TAG, "match: " + matcher.group(0));
            result = matcher.group(1);
            String group3 = matcher.group(3);
            // Only one of the surrounding spaces survives: "user acme logged in" becomes "user
            // logged in" and "acme start" becomes "start".
            if (!TextUtils.isEmpty(result) && result.endsWith(" ") && !TextUtils.isEmpty(group3) && group3.startsWith(" ")) {
                Log.d(TAG, "double space");
                result = result.substring(0, result.length() - 1) + group3;
            } else if (!TextUtils.isEmpty(group3) && group3.startsWith(" ")) {
                Log.d(TAG, "head");
                result = result + group3.substring(1);
            } else if (!TextUtils.isEmpty(result) && result.endsWith(" ")) {
                Log.d(TAG, "tail");
                result = result.substring(0, result.length() - 1) + group3;
            } else {
                result = result + group3;
            }
            matcher = pattern.matcher(result);
            logInfo = result;
        }

        Log.d(TAG, "result =" + logInfo);
        return logInfo;
    }
}
