/*
 * Counts down to a registration's expiry on an Android CountDownTimer and reports to a listener.
 * start() calls expired() at once when the date has passed, and with no date it only stores the
 * listener. Otherwise it schedules a tick every second, and each tick recomputes the remaining
 * whole seconds from the wall clock. On finishing, the timer clears itself through stop() before
 * calling expired(), and stop() may be called earlier to cancel.
 */
package com.garbelix.sdk.account.transfer;

import android.os.CountDownTimer;

import com.garbelix.util.LogUtils;

import java.util.Date;

public class GPCAccountTransferRegistrationExpirationCountdownTimer {
    private static final String TAG = "GPCAccountTransferRegistrationExpirationCountdownTimer";

    private Date expireDate;
    com.garbelix.sdk.account.transfer.GPCAccountTransferRegistrationExpirationCountdownTimerListener listener;
    private CountdownTickTimer countDownTimer;

    public GPCAccountTransferRegistrationExpirationCountdownTimer(Date expireDate) {
        this.expireDate = expireDate;
    }

    public void start(final com.garbelix.sdk.account.transfer.GPCAccountTransferRegistrationExpirationCountdownTimerListener listener) {
        this.listener = listener;
        // A registration without an expiry, such as a lookup or a rejected registration, gets no
        // tick and no expired call at all.
        if(expireDate == null) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        Date currentDate = new java.util.Date(currentTime);
        if (expireDate.before(currentDate)) {
            listener.expired();
        } else {
            long duration = expireDate.getTime() - currentDate.getTime();
            // The span is taken from now to the expiry. Example: an expiry 90 500 ms away runs a
            // 90 500 ms timer that ticks about once a second.
            countDownTimer = new CountdownTickTimer(duration, 1000);
            countDownTimer.start();
        }
    }

    public void stop() {
        synchronized (this) {
            if (countDownTimer != null) {
                LogUtils.i(TAG, "timer.cancel()");
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    class CountdownTickTimer extends CountDownTimer {

        public CountdownTickTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clearing the reference first means a later stop() finds nothing to cancel.
            stop();
            listener.expired();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.i(TAG, "timer run......");
            long currentTime = System.currentTimeMillis();
            Date currentDate = new java.util.Date(currentTime);
            // Remaining time comes from the wall clock, not from millisUntilFinished, so ticks
            // match the stored expiry date.
            long duration = expireDate.getTime() - currentDate.getTime();
            // Seconds are truncated, so 1999 ms reports 1.
            int count = (int) (duration / 1000);
            listener.tick(count);
        }
    }
}
