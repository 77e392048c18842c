/*
 * A background Service that, when started with a "PublisherCode" extra, waits a configured number
 * of minutes and then runs one conversion measurement through BelvevoRewardWebExecute. Each start
 * cancels any pending run and schedules a new one, so repeated starts push the measurement back.
 * onBind returns null, so the service cannot be bound.
 */
package jp.co.belvevo.rewardsdk.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import jp.co.belvevo.rewardsdk.android.sdk.BelvevoRewardWebExecute;

public class BelvevoRewardSDKBGTask extends Service {

	private String mPublisherCode;

	private Handler mHandler;

	private Context mContext;

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			BelvevoRewardWebExecute.getInstance().measureCV(mContext,
							mPublisherCode);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		mContext = this;
		// The Handler is created on the service's main thread, so the delayed measurement also
		// runs on that thread.
		mHandler =  new Handler();
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (null == intent) {
			return;
		}
		if (intent.hasExtra("PublisherCode")) {
			mPublisherCode = intent.getStringExtra("PublisherCode");
			if (null == mPublisherCode) {
				// SDKに組み込まれているものと同じものが設定される。
				mPublisherCode = BelvevoRewardWebExecute.PublisherCode;
			}
			long startTime = System.currentTimeMillis();
			// getBGTaskRunTime is in minutes; 30 gives a 1800000 ms delay.
			long runTime = BelvevoRewardWebExecute.getInstance().getBGTaskRunTime() * 60 * 1000L;
			long runTimeMl = startTime + runTime;
			// remainTime is the configured delay minus the few milliseconds that have passed since
			// startTime.
			long remainTime = runTimeMl - System.currentTimeMillis();
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, remainTime);
		}
	}
}
