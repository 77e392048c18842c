/*
 * Exposes panel and repayment operations as a thin Java facade: each show and close call logs an
 * info line and is forwarded to the wrapped TSHybridKotlin instance, while the deprecated
 * repayment calls bypass that instance and go to the repayment module obtained from
 * ModulesManager. The closing-account variants differ from the plain panel variants only by first
 * putting method=delete_account into a fresh params map, and the shorter overloads pass an empty
 * params map. No state is kept here besides the delegate reference.
 */
package com.garbelix.tsh;

import android.app.Activity;

import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.tsh.bean.TSHybridAppearance;

import java.util.HashMap;
import java.util.Map;

/**
 * TSHybrid基于TSHybridKotlin代理的对外接口类。
 */
public class TSHybrid {

    private static final String TAG = "TSHybrid";

    /**
     * Delegate for every panel and appearance call; it is dereferenced without a null check, so
     * the constructor must receive a non-null instance.
     */
    private TSHybridKotlin instance;

    public TSHybrid(TSHybridKotlin instance) {
        this.instance = instance;
    }

    /**
     * 关闭Panel页面。
     */
    public void closePanel() {
        LogUtils.i(TAG, "closePanel");
        instance.closePanel();
    }

    /**
     * 销毁Repayment模块中的Repayment对象。
     */
    @Deprecated
    public void destroy() {
        LogUtils.i(TAG, "destroy");
        // Goes to the shared repayment module rather than the delegate, so it acts on whatever
        // object either registerRepayment overload stored there.
        ModulesManager.repaymentModule().destroyRepayment();
    }

    /**
     * 将Repayment对象注册到Repayment模块中。
     *
     * @param activity          Activity
     * @param repaymentInstance Repayment对象
     */
    @Deprecated
    public void registerRepayment(Activity activity, Object repaymentInstance) {
        LogUtils.i(TAG, "registerRepayment with activity");
        ModulesManager.repaymentModule().registerRepayment(activity, repaymentInstance);
    }

    /**
     * 设置 Panel 外观。
     *
     * @param appearance TSHybridAppearance 外观配置对象
     */
    public void setAppearance(TSHybridAppearance appearance)
    {
        // Unlike the other delegate calls this is not logged; the appearance is passed straight to
        // the delegate.
        instance.setAppearance(appearance);
    }

    /**
     * 显示关闭账号Panel页面。
     *
     * @param activity Activity
     */
    public void showClosingAccount(Activity activity) {
        LogUtils.i(TAG, "showClosingAccount");
        // A new map is built on each call, so the caller never shares it; its single entry selects
        // the account-deletion method, e.g. params becomes {method=delete_account}.
        Map<String, String> params = new HashMap<>();
        params.put("method", "delete_account");
        instance.showPanel(activity, params);
    }

    /**
     * 显示关闭账号Panel页面。
     *
     * @param activity Activity
     * @param payload  参数
     */
    public void showClosingAccountWithPayload(Activity activity, Map<String, String> payload) {
        LogUtils.i(TAG, "showClosingAccountWithPayload");
        Map<String, String> params = new HashMap<>();
        // Same single-entry params as showClosingAccount; the caller's payload is passed through
        // as a separate map, not merged into params.
        params.put("method", "delete_account");
        instance.showPanelWithPayload(activity, params, payload);
    }

    /**
     * 显示Panel页面。
     *
     * @param activity Activity
     */
    public void showPanel(Activity activity) {
        LogUtils.i(TAG, "showPanel");
        // An empty params map makes this the same as showPanel(activity, params) called with no
        // entries.
        instance.showPanel(activity, new HashMap<String, String>());
    }

    /**
     * 显示Panel页面。
     *
     * @param activity Activity
     * @param payload  参数
     */
    public void showPanelWithPayload(Activity activity, Map<String, String> payload) {
        LogUtils.i(TAG, "showPanelWithPayload");
        instance.showPanelWithPayload(activity, new HashMap<String, String>(), payload);
    }

    /**
     * 展示某个具体服务单页面。
     *
     * @param activity Activity
     * @param ticketId 服务单Id
     */
    public void showTicketPanel(Activity activity, String ticketId) {
        LogUtils.i(TAG, "showTicketPanel");
        instance.showTicketPanel(activity, ticketId);
    }

    /**
     * 展示某个具体服务单页面。
     *
     * @param activity Activity
     * @param ticketId 服务单Id
     * @param payload  参数
     */
    public void showTicketPanelWithPayload(Activity activity, String ticketId, Map<String, String> payload) {
        LogUtils.i(TAG, "showTicketPanelWithPayload");
        instance.showTicketPanelWithPayload(activity, ticketId, payload);
    }

    @Deprecated
    public void registerRepayment(Object repaymentInstance) {
        LogUtils.i(TAG, "registerRepayment");
        // Unlike the Activity overload, no Activity is handed to the repayment module.
        ModulesManager.repaymentModule().registerRepayment(repaymentInstance);
    }

    /**
     * 显示panel，提供了自定义参数
     * @param activity Activity
     * @param params 自定义URL参数
     *               设置为空时，等效于showPanel()方法
     */
    public void showPanel(Activity activity, Map<String, String> params) {
        LogUtils.i(TAG, "showPanel params");
        instance.showPanel(activity, params);
    }

    /**
     * 显示panel，提供了自定义URL参数，以及请求头和请求体参数
     *
     * @param activity Activity
     * @param params 自定义URL参数
     *       设置为空时，等效于showPanel()方法
     * @param payload 自定义请求头和请求体参数
     */
    public void showPanelWithPayload(Activity activity, Map<String, String> params, Map<String, String> payload)
    {
        LogUtils.i(TAG, "showPanel params with payload");
        instance.showPanelWithPayload(activity, params, payload);
    }

}
