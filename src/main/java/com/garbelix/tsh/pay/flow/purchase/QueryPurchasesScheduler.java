/*
 * Polls for purchases on a java.util.Timer and forwards each result to one listener while running.
 * start() sets the started flag atomically, reads the retry interval and schedules a QueryTask
 * that calls a new TransactionQuerier at once and then every interval. The querier reports back to
 * this scheduler, which passes results on only while started. restartWithInterval swaps in a timer
 * with a new period, and stop() cancels everything and destroys the querier, after which start()
 * may run again.
 */
package com.garbelix.tsh.pay.flow.purchase;

import android.app.Activity;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.ops.PaymentStorage;
import com.garbelix.tsh.pay.bean.GPCPaymentClientPurchase;
import com.garbelix.tsh.pay.bean.PaymentType;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class QueryPurchasesScheduler implements TransactionQuerier.GPCQueryTransactionListener {

    public static final String LOG_TAG = "QueryPurchasesSchedule";

    public Activity activity;

    public PaymentType paymentType;

    public Timer timer;

    public TimerTask queryTask;

    public AtomicBoolean started = new AtomicBoolean(false);

    public GPCQueryPurchasesScheduleResultListener resultListener;

    public PaymentStorage intervalConfig;

    public TransactionQuerier querier;

    public QueryPurchasesScheduler(Activity activity, PaymentType paymentType) {
        intervalConfig = new PaymentStorage(activity);
        this.activity = activity;
        this.paymentType = paymentType;
    }

    @Override
    public void onQueriedFinish(GPCException exception, List<GPCPaymentClientPurchase> purchases) {
        if(resultListener != null && started.get()) {
            resultListener.onQueryPurchasesScheduleResult(exception, purchases);
        }
    }

    public void start(GPCQueryPurchasesScheduleResultListener resultListener) {
        // Only the first start after construction or after stop() proceeds. Repeated calls are
        // ignored and keep the earlier listener.
        if(!started.compareAndSet(false, true)) {
            return;
        }

        // 获取重试间隔，默认30s
        int retryInterval = intervalConfig.getRetryInterval();
        if(retryInterval == 0){
            retryInterval = 30;
        }

        this.resultListener = resultListener;
        querier = new TransactionQuerier(activity, paymentType);
        queryTask = new QueryTask();
        timer = new Timer();
        // The first query runs immediately. With the 30-second default the period is 30 * 1000 =
        // 30000 ms.
        timer.schedule(queryTask, 0, retryInterval * 1000);
    }

    public void restartWithInterval(int retryInterval){
        // Does nothing unless start() has scheduled a timer. The interval must be positive,
        // because Timer rejects a non-positive period. The first run is delayed by one full
        // interval, e.g. 60 gives the first query after 60000 ms.
        if(queryTask != null && timer != null){
            queryTask.cancel();
            timer.cancel();
            LogUtils.i(LOG_TAG, "retryInterval:" + retryInterval);
            queryTask = new QueryTask();
            timer = new Timer();
            timer.schedule(queryTask, retryInterval * 1000, retryInterval * 1000);
        }
    }

    public void stop() {
        // The flag is cleared first so that results still in flight are dropped by
        // onQueriedFinish.
        started.set(false);
        if(queryTask != null){
            queryTask.cancel();
        }
        if(timer != null){
            timer.cancel();
        }
        queryTask = null;
        timer = null;
        if(querier != null){
            querier.destroy();
        }
    }

    public interface GPCQueryPurchasesScheduleResultListener {
        void onQueryPurchasesScheduleResult(GPCException exception, List<GPCPaymentClientPurchase> purchases);
    }

    public class QueryTask extends TimerTask {
        @Override
        public void run() {
            // Exceptions are caught because one escaping a TimerTask would end the Timer thread
            // and stop all later polls.
            try {
                LogUtils.d(LOG_TAG, "QueryInventory");
                querier.queryTransactions(QueryPurchasesScheduler.this);
            }catch (Exception e){
                LogUtils.d(LOG_TAG, "occur exception when QueryInventory!");
                LogUtils.e(LOG_TAG, "", e);
            }
        }
    }
}
