/*
 * Shows a full-screen notice dialog with a title label, a return button and a WebView page whose
 * loading bar stays up until the page finishes. Clicked links go to DialogWebView.loadOrOpen with
 * this dialog's m_strHost, so only links to the start page's host load in place. startLoad stores
 * that host, loads the page and sets the title, falling back to the R.string.NoticeTitle string
 * when the title is empty. The views are looked up in onCreate, so startLoad works only after the
 * dialog has been created.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitia.android.deckheroesfr.R;

public class DialogNoticeView  extends Dialog {
	
	public class MyWebViewClient extends WebViewClient  {       
		public static final String TAG = "MyNoticeViewClient";
	    
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url)  {
	    	// Uses the shared router, so both dialogs handle links the same way; returning true
	    	// keeps the WebView from navigating by itself.
	    	DialogWebView.loadOrOpen(view, m_strHost, url);
			return true;
	    }
	    @Override
	    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	        handler.cancel();// Reject pages with SSL certificate errors
	    }
	}
	
	private WebView				m_webView		= null;
	private TextView			m_lblTitle		= null;
	private RelativeLayout		m_progressBar	= null;
	private ImageView			m_loading		= null;
	private String				m_strHost		= null;
	
    public DialogNoticeView(Context context) {
        super(context,R.style.myDialogTheme);
        
        // Must come before setContentView, which is why it is done here rather than in onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice_view);
        //Get the window of the dialog
        Window window = getWindow();
        //Set the x,y position of the "window"
        window.setGravity(Gravity.CENTER);

        //Get the WindowManager
        WindowManager windowManager = window.getWindowManager();
        //Get the display from the WindowManager
        Display display = windowManager.getDefaultDisplay();
        
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Temporary sizes; onStart sets both to -1 (MATCH_PARENT) each time the dialog starts.
        layoutParams.height = display.getHeight();
        layoutParams.width = display.getWidth();
        window.setAttributes(layoutParams);
        // The WebView is looked up inside the mainContenNoticet container, not directly in the
        // dialog.
        m_webView = (WebView)findViewById(R.id.mainContenNoticet).findViewById(R.id.noticeView);
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.setBackgroundColor(0);
        m_webView.getSettings().setDefaultTextEncodingName("utf-8");
        m_webView.getSettings().setUseWideViewPort(false);
        
        m_progressBar = (RelativeLayout)findViewById(R.id.NoticeLayoutLoadBar);
  	  	m_loading = (ImageView)findViewById(R.id.NoticeLoading);
  	  	// Starts the spinner at creation too, so it turns even before the first startLoad.
  	  	Animation anim = AnimationUtils.loadAnimation(m_loading.getContext(), R.anim.loading);
  	  	m_loading.setAnimation(anim);
  	  
  	  	m_webView.getSettings().setUseWideViewPort(false);
  	  	 
  	  	m_webView.setWebViewClient(new MyWebViewClient() {
		      @Override
		      public void onPageFinished(WebView webView, String url) {
		    	  Log.d(MyWebViewClient.TAG, url);
		    	  // Ends the loading state once the page finishes, whichever load started it.
		    	  m_progressBar.setVisibility(View.GONE);
		    	  m_loading.clearAnimation();
		          super.onPageFinished(webView, url);
		      }
		});
        
        m_lblTitle = (TextView)findViewById(R.id.lblTitleNotice);
        
		Button btnReturn = (Button)findViewById(R.id.btnReturnNotice);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			
            public void onClick(View v) {
            	// hide keeps the dialog and its WebView alive, so they can be shown and loaded
            	// again.
            	hide();	            
            }

        });
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = -1;
        layoutParams.width = -1;
        getWindow().setAttributes(layoutParams);
    }
    
    public void startLoad(String strURL) {
    	startLoad(strURL, "");
    }
    
	/**
	 * strTitle must not be null, because its length is read; the one-argument overload passes ""
	 * to get the default title.
	 */
	public void startLoad(String strURL, String strTitle) {
	    m_progressBar.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(m_loading.getContext(), R.anim.loading);
        m_loading.setAnimation(anim);
        m_webView.getSettings().setJavaScriptEnabled(true);
	    // Page scripts can reach a new JsObject under the name "Android" on every load.
	    m_webView.addJavascriptInterface(new JsObject(), "Android");
        m_webView.clearView();
        // Recorded before loadUrl, so links on the new page are compared with this host.
        m_strHost = Uri.parse(strURL).getHost();
        m_webView.loadUrl(strURL);
        // An empty title shows the NoticeTitle resource; any other text is shown as given.
        if (strTitle.length() == 0)
        	m_lblTitle.setText(R.string.NoticeTitle);
        else
        	m_lblTitle.setText(strTitle);
    }


}
