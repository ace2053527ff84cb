/*
 * Shows the stored rich-text push messages one at a time in a WebView, with left and right paging
 * and a JavaScript bridge named "gameplus" exposed to the loaded page. onCreate and onNewIntent
 * take the incoming message from the intent, and onPrepareData reloads every entry from the
 * per-package rtf file. A REFRESH message on the main-looper handler then picks the matching entry
 * and loads the "url" from its ext JSON. Arrow clicks and page-load events go through the same
 * handler, so index changes and progress-bar updates run in posting order on the UI thread. While
 * resumed, a broadcast receiver reloads the list when a new rtf message arrives, and finish
 * removes the message marked for deletion from the file and cancels its notification.
 */
package com.belvatro.android.gt.sdk.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequest;
import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequestExecutor;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.belvatro.android.gt.sdk.push.model.MessageModel;
import com.belvatro.android.gt.sdk.push.network.RequestConstant;
import com.belvatro.android.gt.sdk.push.util.IMEIUtil;
import com.belvatro.android.gt.sdk.push.util.JsonUtils;
import com.belvatro.android.gt.sdk.push.util.ResourceUtil;
import com.belvatro.android.gt.sdk.push.util.StringUtils;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * @ClassName GTPushActivity
 * @Description 推送消息展示Activity
 */
public class GTPushActivity extends Activity {
	
	private final String TAG = "GTPushActivity";
	
	/**
	 * 进度条显示事件
	 */
	private static final int SHOW_PROGRESS = 0;
	/**
	 * 进度条消失事件
	 */
	private static final int REMOVE_PROGRESS = 1;
	/**
	 * 刷新页面
	 */
	public static final int REFRESH = 2;
	/**
	 * 右箭头事件
	 */
	public static final int GO_RIGHT = 3;
	/**
	 * 左箭头事件
	 */
	public static final int GO_LEFT = 4;
	
	/**
	 * Message to bring into view; onRefresh finds its position in messages by comparing serialized
	 * strings, not object identity.
	 */
	private MessageModel mMessageModel;
	/**
	 * Set only when PUSH_NEED_DELETE is true or absent, since the extra defaults to true. finish
	 * clears it after the removal, so a later finish skips the file and notification work.
	 */
	private MessageModel deleteMessage;
	/**
	 * Rebuilt from the rtf file by onPrepareData; currentIndex points into it and is clamped to
	 * its bounds in loadCurrentUrl.
	 */
	private ArrayList<MessageModel> messages = new ArrayList<MessageModel>(1);
	private int currentIndex = 0;
	private WebView mWebView;
	private RelativeLayout rootView;
	private ImageView iconView;
	private TextView titleView;
	private ImageView leftBtn;
	private ImageView rightBtn;
	private TextView pages;
	private ProgressBar mProgressBar;
	/** Host of the pushed page on show, the only one whose pages get the bridge. */
	private String pageHost;
	/**
	 * Bridge call that shows the page's text as a toast instead of a dialog.
	 */
	@JavascriptInterface
	public void alert(String message){
		LogDebugger.println("web calling: alert");
		ToastUtil.showMessage(GTPushActivity.this, message);
	}
	
	/**
	 * A null or empty url is ignored. Otherwise an ACTION_VIEW intent lets the system choose the
	 * handler, and this activity stays open.
	 */
	@JavascriptInterface
	public void openBrowser(String url)
	{
		LogDebugger.println("web calling:openBrowser");
		if(null!=url && !"".equals(url))
		{
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
	
	/**
	 * Reports action "0" for the message on show, then closes. The index check skips the report
	 * when the list is empty. finish also deletes the pending message.
	 */
	@JavascriptInterface
	public void closeWindow(){
		LogDebugger.println("web calling: closeWindow");
		if(messages != null && currentIndex < messages.size())
		{
			MessageModel m = messages.get(currentIndex);
			String deviceid = IMEIUtil.getDeviceIdAndroidId(this);
			String pushid = GTPushConfig.getPushId(this);
			GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getPushActionUrl(deviceid, pushid, m.get_tp(), "0", m.get_tid())));
		}
		finish();
	}
	
	/**
	 * A null or empty name falls back to this app's own package. If no launch intent exists or
	 * startActivity throws, the exception is caught and the "1" report is skipped, but finish
	 * still runs.
	 */
	@JavascriptInterface
	public void openApp(String packageName){
		LogDebugger.println("web calling: openApp");
		String pn = packageName;
		if(StringUtils.isNull(packageName))
		{
			pn = getPackageName();
		}
		try{
			PackageManager pm=getPackageManager();
			Intent i = pm.getLaunchIntentForPackage(pn);
			startActivity(i);
			if(messages != null && currentIndex < messages.size())
			{
				MessageModel m = messages.get(currentIndex);
				String deviceid = IMEIUtil.getDeviceIdAndroidId(this);
				String pushid = GTPushConfig.getPushId(this);
				GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getPushActionUrl(deviceid, pushid, m.get_tp(), "1", m.get_tid())));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		finish();
	}

	/**
	 * Returns true only when the package lookup succeeds; a failed lookup or a null or empty name
	 * gives false.
	 */
	@JavascriptInterface
	public boolean isInstalled(String packageName){
		if(!StringUtils.isNull(packageName)){
			try { 
				getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES); 
				return true; 
			} catch (Exception e) { 
				return false; 
			}
		}
		return false;
	}
	
	@JavascriptInterface
	public void goBack()
	{
		// Called on the bridge thread; the WebView is only touched on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				if(mWebView.canGoBack())
				{
					LogDebugger.info(TAG, "goBack");
					mWebView.goBack();
				}
			}
		});
	}
	
	/**
	 * Same extraction as onCreate. If the new intent carries PUSH_NEED_DELETE false, deleteMessage
	 * keeps any earlier value. A missing extra leaves mMessageModel null, so onRefresh starts at
	 * index 0.
	 */
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if(intent != null)
		{
			mMessageModel = (MessageModel) intent.getSerializableExtra("PUSH_MESSAGE");
			boolean needDelete = intent.getBooleanExtra("PUSH_NEED_DELETE", true);
			if(needDelete && mMessageModel != null)
			{
				deleteMessage = mMessageModel;
			}
		}
		onPrepareData();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogDebugger.info(TAG, "onCreate");
		// The layout and view ids are looked up by name through ResourceUtil. initUI must run
		// before the posted REFRESH is handled, because loadCurrentUrl uses these views.
		setContentView(ResourceUtil.getLayoutId(this, "gl_push_activity_layout"));
		initUI();
		if(getIntent() != null)
		{
			mMessageModel = (MessageModel) getIntent().getSerializableExtra("PUSH_MESSAGE");
			boolean needDelete = getIntent().getBooleanExtra("PUSH_NEED_DELETE", true);
			if(needDelete && mMessageModel != null)
			{
				deleteMessage = mMessageModel;
			}
		}
        onPrepareData();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
	
	/**
	 * Entries are split on the "\t\n" separator that finish also strips, and entries that
	 * deserialize to null are skipped. For example, "A\t\nB\t\n" splits to two entries, since
	 * split drops trailing empty strings. REFRESH is posted rather than called, so the refresh
	 * runs later on the main looper.
	 */
	public void onPrepareData() {
		if(messages == null)
		{
			messages = new ArrayList<MessageModel>(1);
		}
		if(messages != null)
		{
			messages.clear();
		}
		// The file key is the package name, the same key finish rewrites.
		String content = GTPushFileUtil.readRtfFile(getPackageName());
		if(!StringUtils.isNull(content))
		{
			String[] entries = content.split("\t\n");
			if(entries != null && entries.length > 0)
			{
				for(int i = 0; i < entries.length; i++)
				{
					MessageModel m = MessageModel.deserialize(entries[i]);
					if(m != null)
					{
						messages.add(m);
					}
				}
			}
		}
		sendMessage(REFRESH);
	}
    
    private void initUI(){
    	iconView = (ImageView) this.findViewById(ResourceUtil.getId(this, "gl_push_icon"));
    	// Icon and label come from the app info; loadCurrentUrl later overwrites the title with a
    	// count appended.
    	iconView.setImageResource(this.getApplicationInfo().icon); 
    	titleView = (TextView) this.findViewById(ResourceUtil.getId(this, "gl_push_title"));
    	titleView.setText(this.getApplicationInfo().loadLabel(getPackageManager()).toString()); 
    	pages = (TextView) this.findViewById(ResourceUtil.getId(this, "gl_push_pages"));
    	
    	leftBtn = (ImageView) this.findViewById(ResourceUtil.getId(this, "gl_btn_left"));
    	rightBtn = (ImageView) this.findViewById(ResourceUtil.getId(this, "gl_btn_right"));
        leftBtn.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				sendMessage(GO_LEFT);
 			}
 		});
         rightBtn.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				sendMessage(GO_RIGHT);
 			}
 		});
         
        rootView = (RelativeLayout) this.findViewById(ResourceUtil.getId(this, "gl_push_root"));
        // A tap on the root view closes the activity, which also runs the deletion in finish.
        rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                  finish();
            }
      });
        
        mWebView = (WebView) this.findViewById(ResourceUtil.getId(this, "gl_push_webview"));
        WebSettings webSetting = mWebView.getSettings();
        // JavaScript is enabled so the page can call the bridge, while saving of passwords and
        // form data is turned off.
        webSetting.setSavePassword(false);
        webSetting.setSaveFormData(false);
        webSetting.setSupportZoom(true);
        webSetting.setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(this, "gameplus");
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false); 
        
        mProgressBar = (ProgressBar)this.findViewById(ResourceUtil.getId(this, "gl_push_progressbar"));
        // Hidden until onPageStarted posts SHOW_PROGRESS.
        mProgressBar.setVisibility(View.INVISIBLE);
    }
    
    /**
     * 接受消息
     */
    private final BroadcastReceiver mPushMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.belvatro.android.gt.sdk.push.DISPLAY_MESSAGE".equals(action)) {
            	Bundle bundle = intent.getExtras();
            	if(bundle != null)
            	{
            		Object obj = bundle.get("message");
            		if(obj != null && (obj instanceof MessageModel) && GTPushConfig.PUSH_MSG_TYPE_RTF.equals(((MessageModel)obj).get_tp())){
            			mMessageModel = (MessageModel)obj;
            			onPrepareData();
            		}
            	}
            }
        }
    };
    
    /**
     * Registered here and unregistered in onPause, so the pair stays balanced and updates arrive
     * only while in the foreground.
     */
    @Override
	public void onResume(){
		super.onResume();
        final IntentFilter mIntentFilter = new IntentFilter("com.belvatro.android.gt.sdk.push.DISPLAY_MESSAGE");
        registerReceiver(mPushMessageReceiver, mIntentFilter);		
	}
    
    @Override
	public void onPause(){
		super.onPause();
		unregisterReceiver(mPushMessageReceiver);
	}
	
	/**
	 * Removes the serialized entry plus its "\t\n" separator from the file. For example,
	 * "A\t\nB\t\n" with A deleted becomes "B\t\n", and replace removes every copy. It then resets
	 * the message's count and cancels its notification by the id stored under its save key.
	 */
	@Override
	public void finish(){
		if(deleteMessage != null)
		{
			String rtfFile = "" + getPackageName();

			String allRtfContents = GTPushFileUtil.readRtfFile(rtfFile);
			String rtfContents = deleteMessage.serialize();
			if(rtfContents != null)
			{
				allRtfContents = allRtfContents.replace(rtfContents+"\t\n", "");
				GTPushFileUtil.saveRtfFile(rtfFile, allRtfContents);
			}
			String saveKey = deleteMessage.getSaveKey();
			GTPushFileUtil.resetMsgCount(this, saveKey);
			int nid = GTPushFileUtil.getPushMsgNId(this, saveKey);
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);  
			nm.cancel(nid);
			deleteMessage = null;
		}
		super.finish();
	}
	
	/**
	 * Starts at index 0 and keeps the last match, so with messages [A,B,A] and current A the index
	 * becomes 2.
	 */
	public void onRefresh(){
		String currentMessageSerializ = "";
		if(mMessageModel != null)
    	{
    		currentMessageSerializ = mMessageModel.serialize();
    	}
		currentIndex = 0;
		if(!StringUtils.isNull(currentMessageSerializ) && messages != null && messages.size() > 0)
		{
			for(int i = 0; i < messages.size(); i++)
			{
				if(currentMessageSerializ.equals(messages.get(i).serialize()))
				{
					currentIndex = i;
				}
			}
		}
		loadCurrentUrl();
	}
	
	/**
	 * Relies on loadCurrentUrl to clamp; going left at index 0 goes to -1 and is clamped back to
	 * 0.
	 */
	private void goLeft(){
		currentIndex--;
        loadCurrentUrl();
	}
	
	/**
	 * Going right at the last of 3 messages goes to 3, which is clamped to 2.
	 */
	private void goRight(){
		currentIndex++;
        loadCurrentUrl();
	}
	
	private void loadCurrentUrl(){
		if(messages != null && messages.size() > 0)
		{
			if(currentIndex < 0)
			{
				currentIndex = 0;
			}
			if(currentIndex >= messages.size())
			{
				currentIndex = messages.size() - 1;
			}
			MessageModel m = messages.get(currentIndex);
			// Appending "" turns a missing url into the string "null". That string has no host, so
			// pageHost is null and every followed http link loses the bridge.
			String url = JsonUtils.getValue(m.getExt(), "url");
			// The bridge is given to the pushed page and the pages of its host only.
			pageHost = Uri.parse(url + "").getHost();
			// Re-adds the bridge, because shouldOverrideUrlLoading may have removed it for an
			// earlier page.
			mWebView.addJavascriptInterface(this, "gameplus");
	        mWebView.loadUrl(url + "");
	        // Shows a one-based position, for example "2/5" at index 1 of 5.
	        pages.setText((currentIndex + 1)+ "/" + messages.size());
	        String title = this.getApplicationInfo().loadLabel(getPackageManager()).toString();
	        // Appends the stored count for this message's save key to the app label, for example
	        // "App (3条)".
	        title = title + " ("+GTPushFileUtil.getPushMsgCount(this, m.getSaveKey())+"条)";
	        titleView.setText(title); 
	        // Each arrow is hidden at its end of the list, so a single message hides both.
	        if(currentIndex == 0)
	        {
	        	leftBtn.setVisibility(View.INVISIBLE);
	        }else
	        {
	        	leftBtn.setVisibility(View.VISIBLE);
	        }
	        if(currentIndex == messages.size() - 1)
	        {
	        	rightBtn.setVisibility(View.INVISIBLE);
	        }else
	        {
	        	rightBtn.setVisibility(View.VISIBLE);
	        }
		}else
		{
			// With an empty list the counter and arrows are cleared, but the WebView keeps
			// whatever it last showed.
			currentIndex = 0;
			leftBtn.setVisibility(View.INVISIBLE);
			rightBtn.setVisibility(View.INVISIBLE);
			pages.setText("");
		}
	}

    private class MyWebViewClient extends WebViewClient{
    	
          @Override
          public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	 super.onPageStarted(view, url, favicon);
        	 // Progress changes go through the handler, so they run on the main looper in order
        	 // with the other events.
        	 sendMessage(SHOW_PROGRESS);
          }

          @Override
          public void onPageFinished(WebView view, String url) {
        	super.onPageFinished(view, url);
        	// Also drops a SHOW_PROGRESS that is still queued, so a fast load cannot leave the bar
        	// visible after finishing.
        	sendMessage(REMOVE_PROGRESS);
          }

          @Override
          public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error replaces the page with a local timeout notice.
                mWebView.loadData( "<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /></head><body style='text-align:center;line-height:200px;'>网络连接超时，请检查网络或稍候再试！</body></html>", "text/html; charset=UTF-8", "UTF-8");
          }
          
          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url){
        	  Uri uri = Uri.parse(url);
        	  String scheme = uri.getScheme();
        	  if (!url.startsWith("http:") && !url.startsWith("https:")) {
        		  try{
        			  Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        			  String []body = url.split("\\?body=");
        			  if(scheme.equalsIgnoreCase("sms") && body.length > 1) {
        				  // special case for sms:xyz?body=some%20text
        				  intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(body[0]));
        				  intent.putExtra("sms_body", URLDecoder.decode(body[1]));
        				  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        			  } 
        			  view.getContext().startActivity(intent);
        		  }catch(Exception e){
        			  
        		  }
        	  }else{
        		  // The host comparison ignores case. Once removed, the bridge stays off until
        		  // loadCurrentUrl adds it again.
        		  if (pageHost == null || !pageHost.equalsIgnoreCase(uri.getHost())) {
        			  view.removeJavascriptInterface("gameplus");
        		  }
        		  view.loadUrl(url);
        	  }
        	  return true;
          }
          
          @Override
          public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        	  // Any SSL error cancels the load rather than proceeding.
        	  handler.cancel();
          }
    }
    /**
     * 
    页面支持alert、confirm对话框的设置
     */
    private class MyWebChromeClient extends WebChromeClient{
    	
    	@Override 
	    public void onCloseWindow(WebView window) {
    		// A page calling window.close finishes the activity, with the same deletion as the
    		// other exits.
    		finish();
	    }
    	/**
         * 覆盖默认的window.confirm(String,String)对话框
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                final JsResult result)
        {
            // OK confirms, while the Cancel button and a back-key dismissal both cancel, so the
            // JsResult is always answered.
            new AlertDialog.Builder(view.getContext()).setTitle("请确认")
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            result.confirm();
                        }
                    }).setNeutralButton("取消", new DialogInterface.OnClickListener()
                    {// 设置中间按钮单击事件
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener(){
                        // 设置对话框监听
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    }).show();
            return true;
        }

        /**
         * 覆盖默认的window.alert(String)处理
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                final JsResult result)
        {
        	// The toast does not block, and result.cancel answers at once, so the page's script
        	// continues without waiting.
        	if (message != null)
        	ToastUtil.showMessage(GTPushActivity.this, message);
                result.cancel();
            return true;
        }
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
    /**
     * Posts to the main-looper handler, so calls from bridge threads or WebView callbacks are
     * handled on the UI thread.
     */
    private void sendMessage(int what) {
        Message message = mHandler.obtainMessage(what);
        mHandler.sendMessage(message);
    }    
    
    /**
     * Dispatches the five message codes. SHOW_PROGRESS and REMOVE_PROGRESS catch and log any
     * failure when changing visibility.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SHOW_PROGRESS:
                if (mProgressBar != null) {
                    try {
                    	mProgressBar.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        LogDebugger.error("SHOW_PROGRESS", e.toString());
                    }
                }
                break;
            case REMOVE_PROGRESS:
            	mHandler.removeMessages(SHOW_PROGRESS);
                if (mProgressBar != null ) {
                    try {
                    	mProgressBar.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        LogDebugger.error("REMOVE_PROGRESS", e.toString());
                    }
                }
                break;
            case REFRESH:
            	onRefresh();
            	break;
            case GO_RIGHT:
            	goRight();
            	break;
            case GO_LEFT:
            	goLeft();
            	break;
            }
        }
    };
}
