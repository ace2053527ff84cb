package com.r2s.zooane.android;

import android.app.AlertDialog;
import android.content.Context;

public class Util {

	/**
	 * Shows a page's alert() text in a dialog with an OK button.
	 */
	public static void alert(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
