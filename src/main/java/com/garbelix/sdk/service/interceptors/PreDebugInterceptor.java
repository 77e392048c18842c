/*
 * Applies the pre-debug HTTP rules from the local pre config to outgoing requests. For each rule
 * whose regular expression is found in the full URL, it may replace the URL, append query
 * parameters and add headers, in that order. Rules run in list order, so a later rule is matched
 * against a URL that an earlier rule may have changed.
 */
package com.garbelix.sdk.service.interceptors;

import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.HTTPInterceptor;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.conf.HttpRule;
import com.garbelix.sdk.utils.modules.conf.PreLocalConf;
import com.garbelix.util.LogUtils;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PreDebugInterceptor implements HTTPInterceptor {
    private static final String TAG = "PreDebugInterceptor";

    @Override
    public void interceptRequest(HTTPRequest request) {
        LogUtils.d(TAG, "InterceptRequest");
        GPCConfigurationManager.sharedInstance().configuration();
        // 获取到pre-debug的相关模块设置
        PreLocalConf preLocalConf = ModulesManager.getPreConfigManager().getLocalConf();

        // With no local config or no rule list, the request passes through unchanged.
        if (preLocalConf == null || preLocalConf.getPreDebugProfile().getHttpRules() == null) {
            return;
        }
        LogUtils.d(TAG, "InterceptRequest excute");

        for (HttpRule httpRule : preLocalConf.getPreDebugProfile().getHttpRules()) {
            try {
                // The pattern is compiled for every rule on every request. An invalid regex, or
                // any failure inside one rule, is logged and the loop moves on to the next rule.
                Matcher matcher = Pattern.compile(httpRule.getRegex()).matcher(request.getUrl().toString());
                // find() is used rather than matches(), so a rule matches any substring. For
                // example, a regex of /ums/ matches every URL containing that path.
                if (matcher.find()) {
                    LogUtils.d(TAG, "match.Success");
                    if (!TextUtils.isEmpty(httpRule.getModifiedUrl())) {
                        LogUtils.d(TAG, "!TextUtils.isEmpty(httpRule.getModifiedUrl())");
                        // 替换域名
                        request.changeUrl(httpRule.getModifiedUrl());
                    }
                    // Query parameters are applied after any URL replacement, and headers are
                    // added after both.
                    if (httpRule.getQuerys() != null && httpRule.getQuerys().size() > 0) {
                        LogUtils.d(TAG, "httpRule.Querys != null && httpRule.Querys.Count > 0");
                        // 增加查询参数
                        request.appendQuery(httpRule.getQuerys(), true);
                    }
                    if(httpRule.getHeaders() != null && httpRule.getHeaders().size() > 0) {
                        LogUtils.d(TAG, "httpRule.Headers != null && httpRule.Headers.Count > 0");
                        // 增加请求头
                        Set<String> keys = httpRule.getHeaders().keySet();
                        for(String k : keys) {
                            LogUtils.d(TAG, "key:" + k);
                            LogUtils.d(TAG, "value:" + httpRule.getHeaders().get(k));
                            request.getHeaders().addHeader(k, httpRule.getHeaders().get(k));
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "InterceptRequest Match", e);
            }
        }
    }

    @Override
    public void interceptResponse(HTTPRequest request, HTTPRequest originalRequest, HTTPResponse response) {
    }

    @Override
    public void interceptException(HTTPRequest request, HTTPRequest originalRequest, HTTPException exception) {

    }

    @Override
    public int priority() {
        return 99;
    }
}
