/*
 * Starts a product query on the repayment bridge registered with the modules manager, and logs the
 * query's codes when it answers unless release() was called first.
 */
package com.garbelix.ops;

import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.tsh.bridge.IBridgeRepayment;
import com.garbelix.tsh.bridge.OnQueryProductsResultListener;

import org.json.JSONArray;

/**
 * Commits the registered repayment's unfinished purchases: its product query also finds and
 * completes pending transactions. release() drops the answer of a query still running.
 */
public class RepaymentCommitter {

    private static final String TAG = "RepaymentCommitter";

    private boolean released;

    public void commitAfterQuery() {
        IBridgeRepayment repayment = ModulesManager.repaymentModule().getRepayment();
        if (repayment == null) {
            LogUtils.d(TAG, "no repayment registered.");
            return;
        }
        // Reset on every call, so a release from an earlier round does not silence the log for
        // this query's answer.
        released = false;
        repayment.queryProducts(new OnQueryProductsResultListener() {
            @Override
            public void onQueried(int code, JSONArray products, int subCode) {
                // After release only this log line is skipped; the query itself is not cancelled.
                if (!released) {
                    LogUtils.i(TAG, "commit query finished, code:" + code + ", subCode:" + subCode);
                }
            }
        });
    }

    public void release() {
        released = true;
    }
}
