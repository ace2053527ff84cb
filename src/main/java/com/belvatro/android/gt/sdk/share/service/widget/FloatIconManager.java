/*
 * Shows a draggable floating icon on top of an activity's content, kept in static fields: the
 * activity, layout params, screen size, the three drawables, the snap side and the last corner.
 * addIcon works directly on the calling thread, while removeIcon, showIcon and hideIcon post
 * messages to a handler on the main looper. The touch listener drags the icon inside the screen,
 * snaps it to the nearer side on release, and treats a release close to the press point as a tap.
 * A tap hides the icon and opens PopupWindowManager's window, whose close path calls showIcon to
 * bring the icon back.
 */
package com.belvatro.android.gt.sdk.share.service.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvatro.android.gt.sdk.share.util.ResourceHelper;

/**
 * 绘制悬浮的icon
 * 
 */
public class FloatIconManager {
	/** 添加悬浮icon */
	private static final int ADD_ICON = 10000;
	/** 删除悬浮icon */
	private static final int REMOVE_ICON = 10001;
	/** 显示悬浮icon */
	private static final int SHOW_ICON = 10002;
	/** 隐藏悬浮icon */
	private static final int HIDE_ICON = 10003;
	/** 点击悬浮icon */
	private static final int CLICK_EVENT = 10004;
	// log
	private static final String Tag = "FloatIcon";
	/** 所在的Activity */
	private static Activity mContext = null;
	/** 布局参数 */
	private static FrameLayout.LayoutParams lp = null;
	/** 悬浮的icon靠左或靠右 */
	private static int position = 1;
	/**
	 * Values of position; SHOW_ICON uses it to choose both the drawable and the side the icon is
	 * placed on.
	 */
	private static final int FLOATING_LEFT = 1;
	private static final int FLOATING_RIGHT = 2;
	/** 屏幕宽度 */
	private static int screenWidth;
	/** 屏幕高度 */
	private static int screenHeight;
	/** 左半边显示的图片 */
	private static Drawable leftDrawable;
	/** 右半边显示的图片 */
	private static Drawable rightDrawable;
	/** 移动时显示的图片 */
	private static Drawable moveDrawable;
	/** 当前icon的位置 */
	private static int left = 0;
	/**
	 * Last corner of the icon in raw screen pixels, kept between touches so SHOW_ICON and
	 * HIDE_ICON reuse the last top; the TouchListener constructor resets both to -1.
	 */
	private static int top = 0;
	/** icon */
	private static ImageView mIcon = null;

	/**
	 * Reads the screen size once per call and starts the icon at the top-left corner; the screen
	 * size is not refreshed later, for example after rotation.
	 */
	public static void addIcon(Activity _context) {
		mContext = _context;
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 0;
		lp.topMargin = 0;

		// The old icon is detached before the reference is dropped, so repeated calls never leave
		// two icons; clearing it makes createIcon build a new ImageView for the new activity.
		remove(mIcon);
		mIcon = null;
		createIcon();
		addIconToScreen();
	}

	public static void removeIcon() {
		mHandler.sendMessage(mHandler.obtainMessage(REMOVE_ICON));
	}

	public static void showIcon() {
		mHandler.sendMessage(mHandler.obtainMessage(SHOW_ICON));
	}

	public static void hideIcon() {
		mHandler.sendMessage(mHandler.obtainMessage(HIDE_ICON));
	}

	/**
	 * 创建icon并加载各状态的图片
	 */
	private static void createIcon() {
		if (mIcon == null)
			mIcon = new ImageView(mContext);
		// Creating the listener resets left and top to -1, so until the first touch SHOW_ICON
		// places the icon at top 0 through Math.max.
		TouchListener listener = new TouchListener();
		leftDrawable = mContext.getResources().getDrawable(
				ResourceHelper.drawable2id(mContext, "sharesdk_float_left"));
		rightDrawable = mContext.getResources().getDrawable(
				ResourceHelper.drawable2id(mContext, "sharesdk_float_right"));
		moveDrawable = mContext.getResources().getDrawable(
				ResourceHelper.drawable2id(mContext, "sharesdk_float"));
		// Starts with the left drawable to match the FLOATING_LEFT side that addIconToScreen sets.
		mIcon.setImageDrawable(leftDrawable);
		mIcon.setOnTouchListener(listener);
	}

	/**
	 * 将icon添加到屏幕中
	 */
	private static void addIconToScreen() {
		position = FLOATING_LEFT;
		if (mContext != null && mIcon != null) {
			mContext.addContentView(mIcon, lp);
		}
	}

	/**
	 * Detaches the view from whatever parent holds it; null or unattached views are ignored, so it
	 * is safe to call on a first run.
	 */
	private static void remove(View view) {
		if (view != null) {
			ViewManager mViewManager = (ViewManager) view.getParent();
			if (mViewManager != null) {
				mViewManager.removeView(view);
			}
		}
	}

	/**
	 * All coordinates come from getRawX and getRawY, so they are compared against the screen size
	 * taken from DisplayMetrics.
	 */
	private static class TouchListener implements View.OnTouchListener {
		int downX, downY;

		public TouchListener() {
			left = -1;
			top = -1;
		}

		public boolean onTouch(final View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 初始化按下的坐标
				downX = (int) event.getRawX();
				downY = (int) event.getRawY();
				left = (int) event.getRawX();
				top = (int) event.getRawY();
				break;

			case MotionEvent.ACTION_MOVE:// 指针移动
				mIcon.setImageDrawable(moveDrawable);
				// The icon's top-left follows the finger and is clamped so the whole icon stays on
				// screen; with screenWidth 1080, an icon 100 wide and the finger at x 1050, left
				// becomes 980.
				left = (int) event.getRawX();
				top = (int) event.getRawY();
				// 限定左侧的范围
				if (left < 0)
					left = 0;
				// 限定右侧的范围
				if (left + v.getWidth() > screenWidth)
					left = screenWidth - v.getWidth();
				// 限定上侧的范围
				if (top < 0)
					top = 0;
				// 限定下侧的范围
				if (top + v.getHeight() > screenHeight)
					top = screenHeight - v.getHeight();
				// Calls layout directly to move the icon at once during the drag.
				mIcon.layout(left, top, (left + v.getWidth()), (top + v
						.getHeight()));
				break;
			case MotionEvent.ACTION_UP:
				// A release within 5 pixels of the press on both axes counts as a tap: pressing at
				// (200,300) and releasing at (203,298) sends CLICK_EVENT, while (206,300) does
				// not.
				int upX = (int) event.getRawX();
				int upY = (int) event.getRawY();

				// 判断用户点击了悬浮球
				if (Math.abs(upX - downX) < 5 && Math.abs(upY - downY) < 5) {
					Log.d(Tag, "click to open share window");
					mHandler.sendMessage(mHandler.obtainMessage(CLICK_EVENT));
				}

				// 判断icon向哪侧靠边
				if (upX <= screenWidth / 2) {
					// A release on or left of the middle snaps left; with screenWidth 1080, x 540
					// snaps left and x 541 snaps right, where left becomes 1080 minus the icon
					// width.
					mIcon.setImageDrawable(leftDrawable);
					position = FLOATING_LEFT;
					left = 0;
				} else {
					mIcon.setImageDrawable(rightDrawable);
					position = FLOATING_RIGHT;
					left = screenWidth - v.getWidth();
				}
				// top keeps the value from the last move, or from the press if there was no move.
				mIcon.layout(left, top, (left + v.getWidth()), (top + v
						.getHeight()));
				break;
			}
			return true;
		}
	}

	/**
	 * Uses the main looper, so posted requests touch the views on the UI thread whichever thread
	 * called removeIcon, showIcon or hideIcon.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Drops the activity as well as the icon, so addIcon must run again before the icon
			// can be shown.
			case REMOVE_ICON:
				remove(mIcon);
				mIcon = null;
				mContext = null;
				break;
			case ADD_ICON:
				addIconToScreen();
				break;
			case SHOW_ICON:
				if (mIcon != null) {
					if (position == FLOATING_LEFT)
						mIcon.setImageDrawable(leftDrawable);
					else if (position == FLOATING_RIGHT)
						mIcon.setImageDrawable(rightDrawable);

					// Showing places the icon back on the edge it last stuck to, at its last top.
					int x = position == FLOATING_RIGHT ? screenWidth - mIcon.getWidth() : 0;
					int y = Math.max(top, 0);
					mIcon.layout(x, y, x + mIcon.getWidth(), y + mIcon.getHeight());
					mIcon.setVisibility(View.VISIBLE);
					mIcon.invalidate();
				}
				break;
			case HIDE_ICON:
				if (mIcon != null) {
					// Hiding moves the icon just past the right screen edge, keeping its last top,
					// and makes it invisible, so a later layout pass does not bring it back.
					mIcon.layout(screenWidth, top, (screenWidth + mIcon
							.getWidth()), (top + mIcon.getHeight()));
					mIcon.setVisibility(View.INVISIBLE);
					mIcon.invalidate();
				}
				break;
			case CLICK_EVENT:
				// hideIcon only queues HIDE_ICON, so the popup is added in this message and the
				// icon is hidden in the next one.
				hideIcon();
				PopupWindowManager.addWindow(mContext);
				break;
			}
		}
	};
}
