/*
 * Inflates the share panel from the "sharesdk_popup" layout and adds it over an activity's
 * content, 10 pixels from the left and 40 from the top. addWindow runs on the calling thread and
 * replaces any panel it still tracks. Closing goes through REMOVE_WINDOW on a main-looper handler,
 * which also asks FloatIconManager to show its icon again. The click listener identifies the
 * pressed control by comparing its id with ids looked up by name through ResourceHelper on each
 * click.
 */
package com.belvatro.android.gt.sdk.share.service.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvatro.android.gt.sdk.share.util.ResourceHelper;

/**
 * 绘制选择分享目标的窗口
 */
public class PopupWindowManager {
	private static final int ADD_WINDOW = 20000;
	private static final int REMOVE_WINDOW = 20001;
	/**
	 * Also read by the click listener to resolve ids, so it must be set by addWindow before any
	 * click arrives.
	 */
	private static Activity mContext;
	private static FrameLayout.LayoutParams lp = null;
	/**
	 * The panel currently shown; REMOVE_WINDOW clears it only if it is still the panel named in
	 * the message.
	 */
	private static View mView = null;
	private static ImageView gt_img_close;
	private static ImageView gt_img_share;
	private static ImageView gt_img_screenshot;
	private static LinearLayout gt_plate_share_text;
	private static LinearLayout gt_plate_share_img;
	private static LinearLayout gt_plate_share_video;

	private static View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int res = v.getId();
			// The panel is passed as the message object so the handler removes that exact view
			// even if mView changes before the message runs.
			if (res == ResourceHelper.id2id(mContext, "gt_img_close")) {
				// 隐藏窗口
				mHandler.sendMessage(mHandler.obtainMessage(REMOVE_WINDOW, mView));
			} else if (res == ResourceHelper.id2id(mContext, "gt_img_share")) {
				// 点击分享图标
			} else if (res == ResourceHelper.id2id(mContext, "gt_img_screenshot")) {
				// 点击截图图标
			} else if (res == ResourceHelper.id2id(mContext, "gt_plate_share_text")) {
				// 点击分享站内文字
			} else if (res == ResourceHelper.id2id(mContext, "gt_plate_share_img")) {
				// 点击分享站内图片
			} else if (res == ResourceHelper.id2id(mContext, "gt_plate_share_video")) {
				// 点击分享站内视频
			}
		}
	};

	/**
	 * Detaches the previous panel first so only one panel is on screen, then inflates a fresh one
	 * and adds it.
	 */
	public static void addWindow(Activity _context) {
		mContext = _context;
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		remove(mView);
		create();
		addWindowToScreen();
	}

	/**
	 * Checks mView on the calling thread and removes only that window, so a window added after
	 * this call still stays.
	 */
	public static void removeWindow() {
		if (mView != null)
			mHandler.sendMessage(mHandler.obtainMessage(REMOVE_WINDOW, mView));
	}

	/**
	 * 绘制窗口并显示到布局管理上
	 */
	private static void addWindowToScreen() {
		// 这里的坐标代表距离左上角的距离
		lp.leftMargin = 10;
		// Margins place the panel's top-left at (10, 40) inside the content frame.
		lp.topMargin = 40;
		if (mContext != null && mView != null)
			mContext.addContentView(mView, lp);
	}

	/**
	 * 创建对话框
	 */
	private static void create() {
		// Inflating with a null root ignores the layout's own root layout params, so lp alone sets
		// size and margins.
		LayoutInflater factory = LayoutInflater.from(mContext);
		mView = factory.inflate(ResourceHelper.layout2id(mContext,
				"sharesdk_popup"), null);

		gt_img_close = (ImageView) mView.findViewById(ResourceHelper.id2id(
				mContext, "gt_img_close"));
		gt_img_share = (ImageView) mView.findViewById(ResourceHelper.id2id(
				mContext, "gt_img_share"));
		gt_img_screenshot = (ImageView) mView.findViewById(ResourceHelper
				.id2id(mContext, "gt_img_screenshot"));
		gt_plate_share_text = (LinearLayout) mView.findViewById(ResourceHelper
				.id2id(mContext, "gt_plate_share_text"));
		gt_plate_share_img = (LinearLayout) mView.findViewById(ResourceHelper
				.id2id(mContext, "gt_plate_share_img"));
		gt_plate_share_video = (LinearLayout) mView.findViewById(ResourceHelper
				.id2id(mContext, "gt_plate_share_video"));
		// Each control is wired only if the layout contains it, so a layout lacking some ids still
		// loads.
		if (gt_img_close != null)
			gt_img_close.setOnClickListener(mOnClickListener);
		if (gt_img_share != null)
			gt_img_share.setOnClickListener(mOnClickListener);
		if (gt_img_screenshot != null)
			gt_img_screenshot.setOnClickListener(mOnClickListener);
		if (gt_plate_share_text != null)
			gt_plate_share_text.setOnClickListener(mOnClickListener);
		if (gt_plate_share_img != null)
			gt_plate_share_img.setOnClickListener(mOnClickListener);
		if (gt_plate_share_video != null)
			gt_plate_share_video.setOnClickListener(mOnClickListener);
	}

	private static void remove(View view) {
		if (view != null) {
			ViewManager mViewManager = (ViewManager) view.getParent();
			if (mViewManager != null) {
				mViewManager.removeView(view);
			}
		}
	}

	/**
	 * Runs on the main looper so view removal happens on the UI thread.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {// 获得消息类型
			case ADD_WINDOW:
				addWindowToScreen();
				break;
			case REMOVE_WINDOW:
				// showIcon only queues SHOW_ICON, so the icon reappears after this panel has been
				// removed.
				FloatIconManager.showIcon();
				remove((View) msg.obj);
				// Clears mView only when it still points at the removed panel, so a newer panel
				// added after this message was queued stays tracked.
				if (mView == msg.obj)
					mView = null;
				break;
			}
		}
	};
}
