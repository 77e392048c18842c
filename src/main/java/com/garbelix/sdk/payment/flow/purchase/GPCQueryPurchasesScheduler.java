/*
 * Polls for purchases on a java.util.Timer and forwards each result to a listener while the
 * scheduler is running. start flips running atomically, so a second start before stop returns
 * early; it creates the querier and timer, reads the interval from PaymentStorage and falls back
 * to 30 seconds when it is zero. retryWithInterval swaps in a new timer with a new period. stop
 * clears running before cancelling, so results that arrive later are dropped in onQueriedFinish.
 * stop calls querier.destroy, so it needs a prior start.
 */
package com.garbelix.sdk.payment.flow.purchase;

import android.app.Activity;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.ops.PaymentStorage;
import com.garbelix.sdk.payment.PurchaseEventLogger;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentInitParams;
import com.garbelix.util.LogUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class GPCQueryPurchasesScheduler implements GPCTransactionQuerier.GPCQueryTransactionListener{

    public static final String TAG = "QueryPurchasesSchedule";

    public Timer timer;
    public TimerTask queryTask;

    public final GPCPaymentInitParams params;
    public GPCTransactionQuerier querier;
    public Activity activity;
    /**
     * Guards against starting twice and gates delivery of results to the listener.
     */
    public AtomicBoolean running = new AtomicBoolean(false);
    public PaymentStorage intervalConfig;
    public GPCQueryPurchasesScheduleResultListener resultListener;
    public GPCSDKConstant.PaymentType paymentType;
    public GPCQueryPurchasesScheduler(Activity activity, final GPCPaymentInitParams params, GPCSDKConstant.PaymentType paymentType){
        intervalConfig = new PaymentStorage(activity);
        this.activity = activity;
        this.params = params;
        this.paymentType = paymentType;
    }

    @Override
    public void onQueriedFinish(GPCException exception, List<GPCPaymentClientPurchase> purchaseList) {
        // Results are dropped when no listener was given or after stop has cleared running.
        if(null != resultListener && running.get()){
            resultListener.onQueryPurchasesScheduleResult(exception, purchaseList);
        }
    }

    public interface GPCQueryPurchasesScheduleResultListener{
        void onQueryPurchasesScheduleResult(GPCException exception, List<GPCPaymentClientPurchase> purchaseList);
    }

    public void start(final GPCQueryPurchasesScheduleResultListener listener){
        if(!running.compareAndSet(false, true)){
            return;
        }
        // Example: a stored value of 0 becomes 30, giving a period of 30 * 1000 = 30000 ms.
        int seconds = intervalConfig.getRetryInterval();
        if(seconds == 0){
            seconds = 30;
        }

        this.resultListener = listener;
        querier = new GPCTransactionQuerier(activity, params, paymentType);

        queryTask = new QueryPurchasesTask();
        timer = new Timer();
        // Delay 0 runs the first query at once on the timer's background thread, then repeats
        // every period.
        timer.schedule(queryTask, 0, seconds * 1000);

        PurchaseEventLogger.logEvent("payment.timer.purchase.query.start", paymentType);
    }

    public void retryWithInterval(int seconds){
        // Before start or after stop there is no timer, so the call does nothing.
        if(this.queryTask == null || this.timer == null){
            return;
        }
        // A cancelled Timer or TimerTask cannot be scheduled again, which is why fresh ones are
        // created below.
        queryTask.cancel();
        timer.cancel();
        LogUtils.i(TAG, "retryInterval:"+seconds);
        queryTask = new QueryPurchasesTask();
        timer = new Timer();
        // Example: seconds = 60 waits 60000 ms before the first query and then repeats every 60000
        // ms; unlike start, nothing runs immediately.
        timer.schedule(queryTask, seconds * 1000, seconds * 1000);
    }

    public void stop(){
        running.set(false);
        if(null != queryTask){
            queryTask.cancel();
        }
        if(timer != null){
            timer.cancel();
        }
        queryTask = null;
        timer = null;
        // The querier is created only in start, so this line needs a prior start.
        querier.destroy();

        PurchaseEventLogger.logEvent("payment.timer.purchase.query.stop", paymentType);
    }

    public class QueryPurchasesTask extends TimerTask {
        /**
         * The catch keeps an exception thrown by a query from ending the Timer thread, which would
         * stop all further polling.
         */
        public void run() {
            try {
                LogUtils.d(TAG, "QueryInventory");
                querier.queryPurchases(GPCQueryPurchasesScheduler.this);
            } catch (Exception e) {
                LogUtils.d(TAG, "occur exception when QueryInventory!");
                LogUtils.e(TAG, "", e);
            }
        }
    }
}
