/*
 * Shows a web page inside a dialog with a black frame, a title row that mirrors the page title,
 * and an "X" that closes it. onCreate builds a LinearLayout whose direction comes from the
 * constructor's orientation string, adds the title row first, then a ScrollView holding the
 * WebView, which starts loading the constructor URL. The WebViewClient, built in the constructor,
 * shows a progress dialog while pages load. It keeps plain http links inside the view and passes
 * "_blank" http links and non-http URLs to an outside activity. The dialog closes through the X,
 * the back key, a load error or such a hand-off, and every onStop posts a status event.
 */
package com.r2s.zooane.android;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class ZooWebview extends Dialog {

	/**
	 * One shared instance, reused for the WebView, so that it fills its parent in both directions.
	 */
	private static final FrameLayout.LayoutParams FILL =
		new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT
	);
	
	public static final String MEMBER_CENTER_MODULE_NAME ="MEMBER_CENTER_MODULE_NAME";
	public static final String LOGIN_MODULE_NAME ="LOGIN_MODULE_NAME";
	public static final String PAYMENT_MODULE_NAME ="PAYMENT_MODULE_NAME";
	
	
	
	private WebView webView;
	private ProgressDialog progressDialog;
	private LinearLayout mContent;
	private TextView titleView;
	private RelativeLayout dialogTitle; 
	private ScrollView mScrollView ;
	
	private  String url;
	private String orientation;
	private WebViewClient webViewClient;
	private String moduleName;
	
	/**
	 * orientation must not be null, because onCreate calls equals on it; the client, and so its
	 * progress dialog, exists before onCreate runs.
	 */
	public ZooWebview(Context context, String url, String orientation , String moduleName){
		super(context);
		this.url = url;
		this.orientation = orientation;
		this.moduleName =moduleName;
		this.webViewClient =new ZooWebViewClient(); 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added, so this stays ahead of
		// the addContentView call at the end.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Window win = this.getWindow();
		win.setFormat(PixelFormat.TRANSLUCENT);
		win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		
		mContent = new LinearLayout(getContext());
		// The match is case-sensitive, so "horizontal" or any other value gives a vertical layout.
		if(orientation.equals("HORIZONTAL")){
			mContent.setOrientation(LinearLayout.HORIZONTAL);
		}else{
			mContent.setOrientation(LinearLayout.VERTICAL);
		}
		mContent.setBackgroundColor(Color.BLACK);
		mContent.setPadding(5, 0, 5, 5);
		
		// Each setup method appends to mContent, so calling setUpTitle first puts the title row
		// before the scroll view.
		setUpTitle();
		setUpWebView();
		getContext().setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		FrameLayout.LayoutParams layoutparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT ,FrameLayout.LayoutParams.FILL_PARENT);
		// The 20px margins inset the black frame from the screen edges, and the 5px padding above
		// shows black around the page.
		layoutparam.setMargins(20, 20, 20, 20);
		addContentView(mContent, layoutparam);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// This runs on every stop, whatever closed the dialog, so the listener also hears of
		// closes caused by a hand-off or a load error.
		AS3Extension.context.dispatchStatusEventAsync("ZOOWEBVIEW_COLOSED" , "1");
	}

	@SuppressWarnings("deprecation")
	private void setUpWebView(){
		webView = new WebView(getContext());
		webView.setLayoutParams(FILL);
		webView.setBackgroundColor(Color.WHITE);
		webView.setVisibility(View.VISIBLE);
		
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		
		// Alerts are shown through Util.alert and confirmed at once, so page script resumes
		// without waiting; returning true marks the alert as handled.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				Util.alert(view.getContext(), message);
				result.confirm();
				return true;
			}
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if(titleView != null) titleView.setText(title);
			}
		});
		webView.setWebViewClient(webViewClient);
		webView.requestFocusFromTouch();
		webView.loadUrl(url);
		
		WebSettings ws = webView.getSettings();
        ws.setAllowFileAccess(true);
        ws.setJavaScriptEnabled(true);
        ws.setBuiltInZoomControls(false);
        ws.setDomStorageEnabled(true);
        // 12*1024*1024 = 12,582,912 bytes for the application cache, which is stored in a private
        // directory obtained from getDir.
        ws.setAppCacheMaxSize(12*1024*1024);
        String appCacheDir = getContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        ws.setAppCachePath(appCacheDir);
        ws.setAllowFileAccess(true);
        ws.setAppCacheEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);

        
        mScrollView = new ScrollView(getContext());
        mScrollView.setBackgroundColor(Color.WHITE);
        mScrollView.setLayoutParams(new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.FILL_PARENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT));
        // The WebView fills the width, while its height follows the ScrollView's wrap_content.
        mScrollView.addView(webView);
        mContent.addView(mScrollView);
	}
	
	private void setUpTitle() {
		dialogTitle = new RelativeLayout(getContext());
		
		RelativeLayout.LayoutParams closeLayoutParams
		= new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		RelativeLayout.LayoutParams titleLayoutParams
		=new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		titleView = new TextView(getContext());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setLayoutParams(titleLayoutParams);
		titleView.setBackgroundColor(Color.BLACK);
		
		TextView close =new TextView(getContext());
		close.setText("X");
		close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		close.setLayoutParams(closeLayoutParams);
		close.setClickable(true);
		close.setBackgroundColor(Color.BLACK);
		close.setPadding(0, 0, 5, 0);
		// Any touch event, in practice the first ACTION_DOWN, dismisses the dialog; returning
		// false leaves the event unconsumed.
		close.setOnTouchListener(new View.OnTouchListener()
		{
		    public boolean onTouch(View v, MotionEvent event)
		    {
		        ZooWebview.this.dismiss();
		        return false;
		    }
		});		
		
		dialogTitle.addView(titleView);
		dialogTitle.addView(close);
		dialogTitle.setLayoutParams(new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.FILL_PARENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT));
		mContent.addView(dialogTitle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held key acts once. The key steps back through page history
		// and closes the dialog only when no history is left, consuming the key either way.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			if(webView.canGoBack()){
				webView.goBack();
			}
			else this.dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public WebView getWebView() {
		return webView;
	}
	
	private class AndroidBridge {
		@SuppressWarnings("unused")
		public void showTip(String msg, int interval) {

		}
		
		@SuppressWarnings("unused")
		public void hideTip(int delay) {

		}
		
		@SuppressWarnings("unused")
		public void closeDialog() {
			// Dismissing here also leads to onStop and its status event.
			ZooWebview.this.dismiss();
		}
		
		@SuppressWarnings("unused")
		public void goBack() {
			webView.goBack();
		}
	}
	
	private class ZooWebViewClient extends WebViewClient {
		/**
		 * This field hides the outer progressDialog; it is set to null after a "_blank" hand-off,
		 * so later page events skip it.
		 */
		private ProgressDialog progressDialog;
		
		public ZooWebViewClient(){
			progressDialog = new ProgressDialog(ZooWebview.this.getContext());
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("Loading...");
		}
		
		@Override
		public boolean shouldOverrideUrlLoading (WebView view, String url){
			Log.e("url", url);
			// The prefix check accepts both http and https.
			if (url.startsWith("http")) {
				
				// links marked "_blank" are handed to the external browser
				if(url.indexOf("_blank") > 0){
					try{
						// The progress dialog is closed and dropped before leaving, so it does not
						// linger over the next activity.
						if (progressDialog != null) { progressDialog.dismiss(); progressDialog = null; }
					    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
					    intent.addCategory(Intent.CATEGORY_BROWSABLE);
					    intent.putExtra(Browser.EXTRA_APPLICATION_ID, ZooWebview.this.getContext().getPackageName());
					    ZooWebview.this.getContext().startActivity(intent);
					    ZooWebview.this.dismiss();
					}catch(Exception e){}
					
					return false;
				}else{
					// Other http links load in this same view; returning true reports that the
					// load has already been started here.
					view.loadUrl(url);
					return true;
				}
			} else {
	            try{
					// For non-http schemes, if startActivity throws because no activity can handle
					// the URL, the dismiss call is skipped, a short toast appears and the dialog
					// stays open.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.putExtra(Browser.EXTRA_APPLICATION_ID, ZooWebview.this.getContext().getPackageName());
					ZooWebview.this.getContext().startActivity(intent);                    
					ZooWebview.this.dismiss();
	            }catch(Exception e){
	            	Toast.makeText(ZooWebview.this.getContext(), "카카오톡이 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
	            }

				return true;
			} 
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			String message ="[description:"+description+"] [errorCode:"+errorCode+"] [failingUrl:"+failingUrl+"]";
			Log.d("onReceivedError" , message);
			// Any reported load error closes the dialog, which in turn sends the closed event from
			// onStop.
			ZooWebview.this.dismiss();
		}
		

	
		@Override
		public void onPageStarted (WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		
			// It is shown at each page start and dismissed in onPageFinished, so redirects show
			// and hide it repeatedly.
			if (progressDialog != null) progressDialog.show();
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		
			if (progressDialog != null) progressDialog.dismiss();

			// Flushes cookies to persistent storage after each finished page.
			CookieSyncManager.getInstance().sync();
			
		}
	}
}
