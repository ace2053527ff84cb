package com.quararex.gsk;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatro.android.gt.sdk.share.util.ResourceHelper;
import com.quararex.gsk.ui.TouchMatrix;

/**
 * 手势密码面板；网页通过 GskWebApi 设置其文字并接收手势结果
 */
public class TouchMatrixActivity extends Activity {

	private static TouchMatrix.TouchMatrixEventListener listener;
	private static TouchMatrixActivity instance;

	private View btnBack;
	private TextView txtTitle;
	private TextView txtTip;
	private TextView txtMessage;
	private TextView txtFooter;
	private ImageView imgIcon;

	public static void setTouchMatrixEventListener(TouchMatrix.TouchMatrixEventListener l) {
		listener = l;
	}

	/** 正在显示的面板，没有时为 null */
	public static TouchMatrixActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.layout2id(this, "youyun_activity_touch_matrix"));
		btnBack = findViewById(ResourceHelper.id2id(this, "btn_back"));
		txtTitle = (TextView) findViewById(ResourceHelper.id2id(this, "txt_title"));
		txtTip = (TextView) findViewById(ResourceHelper.id2id(this, "txt_tip"));
		txtMessage = (TextView) findViewById(ResourceHelper.id2id(this, "txt_message"));
		txtFooter = (TextView) findViewById(ResourceHelper.id2id(this, "txt_footer"));
		imgIcon = (ImageView) findViewById(ResourceHelper.id2id(this, "img_icon"));
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TouchMatrix) findViewById(ResourceHelper.id2id(this, "touch_matrix"))).setTouchMatrixEventListener(listener);
		instance = this;
		if (listener != null) {
			listener.onTouchMatrixWillShown();
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public void showBackButton(boolean show) {
		btnBack.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	public void setTitle(String text) {
		txtTitle.setText(text);
	}

	public void setTip(String text) {
		txtTip.setText(text);
	}

	public void setMessage(String text) {
		txtMessage.setText(text);
	}

	/** 页脚可含链接，点击链接交给 onLinkClick */
	public void setFooter(String html) {
		SpannableString footer = new SpannableString(Html.fromHtml(html == null ? "" : html));
		for (final URLSpan link : footer.getSpans(0, footer.length(), URLSpan.class)) {
			int start = footer.getSpanStart(link);
			int end = footer.getSpanEnd(link);
			footer.removeSpan(link);
			footer.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (listener != null) {
						listener.onLinkClick(link.getURL());
					}
				}
			}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		txtFooter.setText(footer);
		txtFooter.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void showError(String title, String message) {
		imgIcon.setImageResource(ResourceHelper.drawable2id(this, "youyun_icon_error"));
		txtTip.setText(title);
		txtMessage.setText(message);
	}
}
