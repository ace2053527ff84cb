/*
 * Shows a two-button alert dialog built from the title, message, positive label and negative label
 * arguments. The user's choice reaches ActionScript asynchronously as ZOOANE_DIAG_OK with "1" or
 * ZOOANE_DIAG_CANCEL with "2". call itself always returns null.
 */
package com.r2s.zooane.android;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ShowDialog implements FREFunction {

	/**
	 * Holds the context from the most recent call so the click listeners can dispatch through it;
	 * a later call replaces it for every dialog this instance has open.
	 */
	public FREContext MainContext;
	@Override
	public FREObject call(FREContext pContext, FREObject[] pParams) {
		try{
			MainContext = pContext;
			String title = pParams[0].getAsString();
			String msg = pParams[1].getAsString();
			String positiveButton = pParams[2].getAsString();
			String negativeButton = pParams[3].getAsString();
			AlertDialog.Builder builder = new AlertDialog.Builder(pContext.getActivity());
			builder.setMessage(msg);
			builder.setTitle(title);
			builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					MainContext.dispatchStatusEventAsync("ZOOANE_DIAG_OK", "1");
				}

			});
			
			builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					MainContext.dispatchStatusEventAsync("ZOOANE_DIAG_CANCEL", "2");
				}

			});

			builder.create();
			builder.show();
		}catch(Exception e){
			e.printStackTrace();
		}

		return null;
	}

}
