/*
 * Wraps a payment implementation, passed in as a plain Object, in a RepaymentV3 bridge and
 * forwards initialisation, product queries, payments and activity results to it. registerRepayment
 * must run first: until it stores a bridge, isRepaymentEnable is false and every forwarding method
 * logs an error and returns without calling anything. destroyRepayment, which onDestroy also runs,
 * releases and destroys the bridge and clears the stored Activity, so the module can be registered
 * again later. A RepaymentCommitter is kept alongside the bridge. It is created on first request
 * and released on destroy.
 */
package com.garbelix.operations.migrate.utils.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.ops.RepaymentCommitter;
import com.garbelix.tsh.bridge.IBridgeRepayment;
import com.garbelix.tsh.bridge.OnBridgeRepaymentInitListener;
import com.garbelix.tsh.bridge.OnQueryProductsResultListener;
import com.garbelix.tsh.bridge.RepaymentV3;

public class RepaymentModule implements Module {

    private static final String TAG = "RepaymentModule";
    private Activity activity;
    private RepaymentCommitter committer;
    private IBridgeRepayment repayment;

    @Override
    public void onAsyncInit() {
    }

    @Override
    public void onDestroy() {
        // Read into a local so the null check and the release() call see the same instance.
        RepaymentCommitter committer = this.committer;
        if (committer != null) {
            committer.release();
        }
        destroyRepayment();
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {
    }

    @Override
    public void onInitFinish() {
    }

    @Override
    public void onIGXIdChange(String oldGameId, String newGameId) {
    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {
    }

    public void destroyRepayment() {
        LogUtils.d(TAG, "GPCBridgeDispatcher repaymentv3 destroy!");
        // release runs before destroy. Setting the field to null afterwards makes
        // isRepaymentEnable false, so later forwarding calls become logged no-ops.
        if (repayment != null) {
            repayment.release();
            repayment.destroy();
            repayment = null;
        }
        activity = null;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Created lazily on first request; onDestroy calls release() only if this has run at least once.
     */
    public RepaymentCommitter getCommitter() {
        if (committer == null) {
            committer = new RepaymentCommitter();
        }
        return committer;
    }

    public IBridgeRepayment getRepayment() {
        return repayment;
    }

    /**
     * The activity given here goes to the bridge but is not stored; getActivity only returns the
     * one passed to registerRepayment.
     */
    public void init(Activity activity, OnBridgeRepaymentInitListener listener) {
        if (activity == null) {
            LogUtils.e(TAG, "activity is null");
            return;
        }
        if (!isRepaymentEnable()) {
            LogUtils.e(TAG, "repayment is not enabled");
            return;
        }

        repayment.init(activity, listener);
    }

    /**
     * True only after registerRepayment has wrapped a matching implementation and before
     * destroyRepayment clears it.
     */
    public boolean isRepaymentEnable() {
        return repayment != null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception thrown by the bridge is caught and only logged, so the caller gets no
        // signal that the call failed.
        try {
            if (!isRepaymentEnable()) {
                LogUtils.e(TAG, "repayment is not enabled");
                return;
            }
            repayment.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            LogUtils.e(TAG, "repayment error.", e);
        }
    }

    /**
     * 查询商品信息
     */
    public void onQueryProducts(OnQueryProductsResultListener listener) {
        // Same guard and catch-all as onActivityResult; the listener is handed to the bridge
        // unchanged.
        try {
            if (!isRepaymentEnable()) {
                LogUtils.e(TAG, "repayment is not enabled");
                return;
            }
            repayment.queryProducts(listener);

        } catch (Exception e) {
            LogUtils.e(TAG, "repayment error.", e);
        }
    }

    /**
     * 调用支付
     */
    public void onRepay(String itemId) {
        // Same guard and catch-all as onActivityResult; itemId is passed to the bridge without
        // checks.
        try {
            if (!isRepaymentEnable()) {
                LogUtils.e(TAG, "repayment is not enabled");
                return;
            }
            repayment.repay(itemId);

        } catch (Exception e) {
            LogUtils.e(TAG, "repayment error.", e);
        }
    }

    /**
     * 注册支付实现类，同时保存Activity的对象
     */
    public void registerRepayment(Activity activity, Object repayment) {
        // The Activity is stored even when repayment is null and the registration below returns at
        // once.
        this.activity = activity;
        registerRepayment(repayment);
    }

    public void releaseRepayment() {
        if (repayment != null) {
            LogUtils.d(TAG, "GPCBridgeDispatcher repaymentv3 release!");
            repayment.release();
        }
    }

    /**
     * 注册支付实现类
     */
    public void registerRepayment(Object repayment) {
        // A null argument leaves the current bridge as it is.
        if (repayment == null) return;
        // The earlier bridge is destroyed, without release, before the new object is matched.
        if (this.repayment != null) {
            this.repayment.destroy();
        }

        // 通过实现的接口来判断支付实现
        try {
            // getInterfaces lists only the interfaces declared directly by the object's own class,
            // so an IRepayment inherited through a superclass is not seen here and falls through
            // to the class-name check. Only the simple name is compared.
            Class<?>[] listenerClass = repayment.getClass().getInterfaces();
            for (Class<?> aClass : listenerClass) {
                if ("IRepayment".equals(aClass.getSimpleName())) {
                    LogUtils.d(TAG, "register v3 by interface");
                    this.repayment = new RepaymentV3(repayment);
                    return;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG,e.getMessage());
        }

        // 通过类名来判断支付实现
        if (repayment.getClass().getSimpleName().equals("Repayment")) {
            LogUtils.d(TAG, "register v3");
            this.repayment = new RepaymentV3(repayment);
        } else {
            LogUtils.e(TAG, "the current repayment is error,the classname is " + repayment.getClass().getSimpleName());
        }
    }
}
