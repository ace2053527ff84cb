package com.quararex.gsk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvatro.android.gt.sdk.share.util.ResourceHelper;
import com.quararex.gsk.api.GskWebApi;

/**
 * 承载网页界面：启动时的 Intent 数据为要打开的地址，网页通过 JavaScript 对象 GskWebApi 调用本地能力
 */
public class WebViewGsk extends Activity implements GskWebApi.IGskApiWebSupport {

	/** 网页中 JavaScript 对象的名称 */
	public static final String JS_INTERFACE_NAME = "GskWebApi";

	private static WebViewGsk instance;

	private WebView webView;
	private View loadingView;
	private GskWebApi webApi;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webApi = new GskWebApi(this, this);
		webView.addJavascriptInterface(webApi, JS_INTERFACE_NAME);
		root.addView(webView);
		loadingView = getLayoutInflater().inflate(ResourceHelper.layout2id(this, "youyun_web_view_loading"), root, false);
		loadingView.setVisibility(View.GONE);
		root.addView(loadingView);
		setContentView(root);
		instance = this;
		if (getIntent().getData() != null) {
			webView.loadUrl(getIntent().getDataString());
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/** 显示或隐藏加载中的遮罩 */
	public static void setLoadingEnable(final boolean enable) {
		final WebViewGsk act = instance;
		if (act == null) {
			return;
		}
		act.runOnUiThread(new Runnable() {
			public void run() {
				act.loadingView.setVisibility(enable ? View.VISIBLE : View.GONE);
				ImageView icon = (ImageView) act.loadingView.findViewById(ResourceHelper.id2id(act, "youyun_loading_image"));
				AnimationDrawable frames = (AnimationDrawable) icon.getDrawable();
				if (enable) {
					frames.start();
				} else {
					frames.stop();
				}
			}
		});
	}

	/** 执行 javascript: 文本或打开地址 */
	@Override
	public void executeJs(final String jsTxt) {
		runOnUiThread(new Runnable() {
			public void run() {
				webView.loadUrl(jsTxt);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webApi.doBackKeyClick()) {
				return true;
			}
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
