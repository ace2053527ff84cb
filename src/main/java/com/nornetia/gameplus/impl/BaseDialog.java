/*
 * Base for SDK dialogs that provides a shared "please wait" ProgressDialog driven through a
 * main-looper Handler. Subclasses post SHOW_PROGRESS or REMOVE_PROGRESS through the sendMessage
 * helpers from any thread. Other message codes go to onHandleMessage. The progress dialog is
 * dismissed when the dialog stops.
 */
package com.nornetia.gameplus.impl;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.nornetia.gameplus.util.ResourceUtil;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

public abstract class BaseDialog extends Dialog {

	/**
	 * Codes 0 and 1 are taken by the handler, so subclass messages routed to onHandleMessage need
	 * other values.
	 */
	public static final int SHOW_PROGRESS = 0;
	public static final int REMOVE_PROGRESS = 1;
	private ProgressDialog mProgressDialog;
	protected LayoutInflater factory;
	/**
	 * Subclasses can use this to mark busy work; it is reset to false when the progress dialog is
	 * removed.
	 */
	protected boolean processingFlag = false;
	/**
	 * Bound to the main looper, so progress calls posted from network threads run on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS:
				try {
					mProgressDialog.show();
					mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							// Returning true for the search key stops it from interfering while
							// the wait dialog is up.
							if (keyCode == KeyEvent.KEYCODE_SEARCH) {
								return true; // Consume the search key
							} else {
								return false;
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REMOVE_PROGRESS:
				try {
					processingFlag = false;
					// Drops any still-queued show, e.g. SHOW_PROGRESS sent with a 500 ms delay and
					// REMOVE at 200 ms means the dialog never appears.
					mHandler.removeMessages(SHOW_PROGRESS);
					mProgressDialog.hide();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				// Codes other than 0 and 1 are handed to the subclass hook, which does nothing by
				// default.
				onHandleMessage(msg);
				break;
			}
		}
	};

	protected BaseDialog(Context context, int theme) {
		super(context, theme);
		factory = LayoutInflater.from(context);
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(context.getString(ResourceUtil.getStringId(context, "gl_waitting")));
		// Not cancelable, so the user cannot dismiss the wait dialog with back.
		mProgressDialog.setCancelable(false);
	}

	protected void onHandleMessage(Message msg) {

	}

	protected final void sendMessage(int what) {
		mHandler.sendMessage(mHandler.obtainMessage(what));
	}

	protected final void sendMessage(int what, Object obj) {
		mHandler.sendMessage(mHandler.obtainMessage(what, obj));
	}

	protected final void sendMessageDelayed(int what, long delayMillis) {
		mHandler.sendMessageDelayed(mHandler.obtainMessage(what), delayMillis);
	}

	protected void onNetworkError() {
		ToastUtil.showMessage(getContext(), ResourceUtil.getStringId(getContext(), "gl_networkerrorinfo"), Toast.LENGTH_LONG);
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Dismissed rather than hidden here, so the progress window is not left attached after
			// the dialog stops.
			mProgressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
