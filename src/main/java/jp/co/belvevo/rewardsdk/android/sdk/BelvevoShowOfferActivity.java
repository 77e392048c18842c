/*
 * Shows a page of offers in a full-screen WebView, taking the URL, optional query data and
 * orientation from the starting Intent. onCreate builds the view and a progress dialog, and
 * onResume loads the page each time the activity comes to the front. MyWebViewClient sends market
 * links to an external app, turns zucksbrowser links into http links for the device browser and
 * loads all other links in place. It also clears history after the first page and loads a bundled
 * timeout page if a load has not finished within ten seconds.
 */
package jp.co.belvevo.rewardsdk.android.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.belvevo.rewardsdk.android.util.Log;
import jp.co.belvevo.rewardsdk.android.util.BelvevoRewardUtil;

/**
 * 表示用 Activity
 *
 */
public class BelvevoShowOfferActivity extends Activity {
	private static final String HTTP_PREFIX = "http://";
	private static final String MARKET_PREFIX = "market://";
	private static final String BELVEVO_BROWSER_PREFIX = "zucksbrowser://";
	
	/**
	 * onResume sets this to true again; while it is true, the next finished page clears the
	 * history, so Back cannot reach pages from before the latest load.
	 */
	private boolean mSetFirstPage = true;

	/**
	 * リクエストするURL
	 */
	public static final String PARAM_KEY_REQUEST_URL = "request_url";
	/**
	 * 表示画面の向き
	 */
	public static final String PARAM_KEY_ORIENTATION = "screen_orientation";
	/**
	 * POST する引数
	 */
	public static final String PARAM_KEY_POST_DATA = "post_data";

	/** ローディング用 ProgressDialog */
	ProgressDialog mProgressDialog;
	/** 表示用 WebView */
	WebView mWebView;
	/** ローディング用 URL */
	private String mIndexUrl;

	/** 画面回転を無効にするためのスクリーンの向き */
	private int screenOrientation = Configuration.ORIENTATION_PORTRAIT;



	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// The URL extra is required; without it the activity closes before any view is created.
		if (!intent.hasExtra(PARAM_KEY_REQUEST_URL)) {
			finish();
			return;
		}

		if (intent.hasExtra(PARAM_KEY_ORIENTATION)) {
			int adOrientation = intent.getIntExtra(PARAM_KEY_ORIENTATION, -1);
			// Maps Configuration orientation values to ActivityInfo ones; unknown values fall back
			// to portrait, and square lets the sensor decide. Without the extra, the field's
			// initial value is passed on unchanged.
			switch (adOrientation) {
			case Configuration.ORIENTATION_LANDSCAPE: {
				screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			}
			case Configuration.ORIENTATION_PORTRAIT: {
				screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			}
			case Configuration.ORIENTATION_SQUARE: {
				screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
				break;
			}
			default: {
				screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			}
			}
		}
		setRequestedOrientation(screenOrientation);

		String url = intent.getStringExtra(PARAM_KEY_REQUEST_URL);
		String postData = "";
		if (intent.hasExtra(PARAM_KEY_POST_DATA)) {
			postData = intent.getStringExtra(PARAM_KEY_POST_DATA);
		}

		mWebView = new WebView(this);
		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mWebView.setLayoutParams(layout);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		String indexUrl = url;
		// Post data is appended as a query string and loaded with GET: url "u" with "a=1&b=2"
		// gives "u?a=1&b=2".
		if (!postData.equals("")) {
			indexUrl = url + "?" + postData;
		}
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Back steps through page history while there is any; otherwise the key is not
					// consumed and the activity handles it as usual.
					if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
						mWebView.goBack();
						return true;
					}
				}
				return false;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int pageProgress) {
				mProgressDialog.setMessage(getProgressMessage(pageProgress));
				// Window progress runs from 0 to 10000, so page progress 50 becomes 5000.
				setProgress(pageProgress * 100);
			}
		});

		// The dialog must exist before any page loads because the chrome client and page callbacks
		// use it; loading only starts in onResume.
		mProgressDialog = ProgressDialog.show(this, "", getProgressMessage(0));
		mIndexUrl = indexUrl;
		setContentView(mWebView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate reloads the first page every time the activity
		// returns to the front.
		mWebView.loadUrl(mIndexUrl);
		this.mSetFirstPage = true;
	}
	
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// The dialog is dismissed while the activity is hidden; onPageStarted shows it again on
		// the next load.
		mProgressDialog.dismiss();
		
		mWebView.stopLoading();
	}

	private String getProgressMessage(int pageProgress) {
		return "Loading...." + pageProgress + "%";
	}

	public class MyWebViewClient extends WebViewClient {
		private Thread t = null;
		private boolean timeout = false;
		private int times = 0;

		public MyWebViewClient() {

		}

		/**
		 * Always returns true, so the WebView never follows a link on its own, and ordinary links
		 * are loaded explicitly by view.loadUrl. The prefixes are matched anywhere in the URL, not
		 * only at its start.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// marketスキームの場合にマーケットに遷移させる
			if (url.indexOf(MARKET_PREFIX) != -1) {
				Log.d("jp.co.belvevo.rewardsdk.android", "Go GooglePlay: " + url);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.d("jp.co.belvevo.rewardsdk.android", "No activity for: " + url);
				}
			}else if(url.indexOf(BELVEVO_BROWSER_PREFIX) !=-1){
				String httpUrl = url.replace(BELVEVO_BROWSER_PREFIX, HTTP_PREFIX);
				BelvevoRewardUtil.openURLWithBrowser(BelvevoShowOfferActivity.this, httpUrl);
			}else {
				view.loadUrl(url);
			}
			
			return true;
		}

		@Override
		public void onPageStarted(WebView view, final String url, Bitmap favicon) {

			if (times > 1) {
				return;
			}

			Log.d("jp.co.belvevo.rewardsdk.android", "Start Loading Url: " + url);
			mProgressDialog.setProgress(0);
			mProgressDialog.show();

			// Each page start creates a watchdog that sleeps ten seconds and then checks timeout,
			// which onPageFinished clears. If the flag is still set, it stops loading and shows
			// the bundled timeout page on the UI thread. t always refers to the latest watchdog.
			t = new Thread() {
				public void run() {
					try {
						sleep(10000);
					} catch (InterruptedException e) {
					}

					if (timeout) {
						Log.d("jp.co.belvevo.rewardsdk.android", "Loading timeout");
						runOnUiThread(new Runnable() {
							public void run() {
						mWebView.stopLoading();

						mWebView.loadUrl("file:///android_asset/belvevo_reward_sdk_show_offer_timeout.html");
							}
						});

					}

				}
			};

			timeout = true;
			t.start();

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			//最初のページでHISTORYを空にする。
			if(mSetFirstPage){
				mWebView.clearHistory();
				mSetFirstPage = false;
			}

			mProgressDialog.dismiss();
			// Clearing the flag and interrupting the sleep ends the latest watchdog without
			// loading the timeout page.
			timeout = false;
			if (t != null && t.isAlive()) {
				t.interrupt();
			}

			Log.d("jp.co.belvevo.rewardsdk.android", "End Loading Url: " + url);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.d("jp.co.belvevo.rewardsdk.android", "onReceivedError Loading Url: ");

		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {

			Log.d("jp.co.belvevo.rewardsdk.android", "Error Loading Url: ");
			// Cancelling rejects the certificate, so a page with an SSL error does not load.
			handler.cancel();

		}

	};

}
