/*
 * Shows a full-screen dialog holding a WebView that loads a start page, shows a spinning loading
 * bar until the page finishes, and can show a return button that hides the dialog. Every link
 * clicked in the page passes through MyWebViewClient: a link to the start page's host loads in
 * place, and a link to any other host goes to an outside activity. When DataLayer.GetData(7) is
 * "jp", links containing "deckheroes.jp" first get the player's id, name and level added and
 * always open outside. startLoad records that host in m_strHost and touches views found in
 * onCreate, so it must run after the dialog has been created.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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

import com.syvitia.android.deckheroesfr.R;

public class DialogBrowserView  extends Dialog {
	
	public class MyWebViewClient extends WebViewClient  {       
		public static final String TAG = "MyWebViewClient";
		
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url)  {       
	    	// Every region except "jp" uses only the host comparison in loadOrOpen.
	    	if (!DataLayer.GetData(7).equals("jp")) //Non japanese
	    	{
	    		loadOrOpen(view, url);
	    		return true;
	    	}
	    	
	    	if (url.contains("deckheroes.jp"))
	    	{
	    		// Adds the values as query parameters joined with '&', so a link ending "?a=1"
	    		// becomes "?a=1&uid=…&uname=…&lv=…".
	    		url += "&uid=" + HandlerMisc.getInstance().getCurrentIggId() +  "&uname=" + HandlerMisc.getInstance().getName() + "&lv=" + HandlerMisc.getInstance().getLevel();
	    		Log.d("MagicCardDeluxe", "HTTP Request:" + url);
		    	Uri uri = Uri.parse(url);
		    	Intent browserIntent = new Intent(Intent.ACTION_VIEW,uri);
		    	Context context = getContext();
		    	context.startActivity(browserIntent);
	    	}
	    	else
	    		loadOrOpen(view, url);
	    	
			// Returning true means the WebView never follows a link by itself; every navigation is
			// decided above.
			return true;
	    }
	    @Override
	    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	        handler.cancel();// Reject pages with SSL certificate errors
	    }
	    
	    private void loadOrOpen(WebView view, String url) {
	    	String host = Uri.parse(url).getHost();
	    	// The comparison ignores letter case, and a URL with no host (for example a "mailto:"
	    	// link) never matches, so it goes outside.
	    	if (host != null && host.equalsIgnoreCase(m_strHost)) {
	    		view.loadUrl(url);
	    	} else {
	    		try {
	    			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	    		} catch (ActivityNotFoundException e) {
	    			// If no installed app can open the link, it is only logged and the click does
	    			// nothing.
	    			Log.w(TAG, url);
	    		}
	    	}
	    }
	}
	
	private WebView				m_webView		= null;
	private RelativeLayout		m_progressBar	= null;
	private ImageView			m_loading		= null;
	private Button				m_btnReturn		= null;
	private boolean				m_bShowCloseBtn = false;
	/**
	 * Host of the URL last given to startLoad; while it is null, every clicked link opens outside
	 * the dialog.
	 */
	private String				m_strHost		= null;

    public DialogBrowserView(Context context) {
        super(context,R.style.myDialogTheme);
        
        // Window features must be requested before any content view is set, so this stays in the
        // constructor, ahead of onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only the return button or the back key can close the dialog.
        setCanceledOnTouchOutside(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_browser_view);
        //Get the window of the dialog
        Window window = getWindow();
        //Set the x,y position of the "window"
        window.setGravity(Gravity.CENTER);

        //Get the WindowManager
        WindowManager windowManager = window.getWindowManager();
        //Get the display from the WindowManager
        Display display = windowManager.getDefaultDisplay();
        
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // These display-sized values last only until onStart, which resets both to -1.
        layoutParams.height = display.getHeight();
        layoutParams.width = display.getWidth();
        window.setAttributes(layoutParams);
        m_webView = (WebView)findViewById(R.id.browserView);
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Color 0 is fully transparent, so the dialog theme shows behind the page.
        m_webView.setBackgroundColor(0);
        
		m_progressBar = (RelativeLayout)findViewById(R.id.BrowserlayoutLoadBar);
		m_loading = (ImageView)findViewById(R.id.Browserloading);
		// Adds onPageFinished to the routing client: it hides the loading bar and stops the
		// spinner that startLoad started.
		m_webView.setWebViewClient(new MyWebViewClient() {
		      @Override
		      public void onPageFinished(WebView webView, String url) {
		    	  Log.d(MyWebViewClient.TAG, url);
		    	  m_progressBar.setVisibility(View.GONE);
		    	  m_loading.clearAnimation();
		          super.onPageFinished(webView, url);
		      }
		});
        
		m_btnReturn = (Button)findViewById(R.id.btnReturnBrowser);
		// Applies a flag that setReturnVisible may have set before the button existed.
		if (!m_bShowCloseBtn)
			m_btnReturn.setVisibility(View.GONE); //Return button is only shown when enabled
		else
			m_btnReturn.setVisibility(View.VISIBLE);
		m_btnReturn.setOnClickListener(new View.OnClickListener() {
			
            public void onClick(View v) {
            	// hide keeps the dialog and its WebView, so a later show plus startLoad reuses
            	// them.
            	hide();	            
            }

        });
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // -1 is MATCH_PARENT, applied on every start so the window fills its parent whatever
        // onCreate set.
        layoutParams.height = -1;
        layoutParams.width = -1;
        getWindow().setAttributes(layoutParams);
    }
    
    public void startLoad(String strURL) {
    	// Passes an empty title; this class never reads strTitle.
    	startLoad(strURL, "");
    }
    
    @SuppressLint("SetJavaScriptEnabled")
	public void startLoad(String strURL, String strTitle) {
	    // The bar stays visible until onPageFinished hides it.
	    m_progressBar.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(m_loading.getContext(), R.anim.loading);
        m_loading.setAnimation(anim);
		
        if (!m_bShowCloseBtn)
        	m_btnReturn.setVisibility(View.GONE); //Return button is only shown when enabled
		else
			m_btnReturn.setVisibility(View.VISIBLE);
        
        m_webView.clearView();
		m_webView.getSettings().setJavaScriptEnabled(true);
	    // Page scripts can reach a new JsObject under the name "Android" on every load.
	    m_webView.addJavascriptInterface(new JsObject(), "Android");
		// The host is taken before loading, so links on the new page are compared with it.
		m_strHost = Uri.parse(strURL).getHost();
		m_webView.loadUrl(strURL);
        
    }
    
    public void setReturnVisible(Boolean bVisible) {
    	
    	m_bShowCloseBtn = bVisible;
    	// Before onCreate the button is null; the stored flag is applied when onCreate finds it.
    	if (m_btnReturn != null)
    	{
    		m_btnReturn.setVisibility(bVisible ? View.VISIBLE : View.GONE );
    	}
    }
}
