package com.r2s.extension.android.meiyu;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.nornetia.gameplus.GamePlus;

public class MySetGameAreaFunction implements FREFunction {
	private static String TAG = "MyFunction";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			// args[0] is the game area.
			String _gameArea = args[0].getAsString();
			Log.d(TAG, "SetGameArea");
			GamePlus.my_setGameArea(context.getActivity(), _gameArea);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		return null;
	}
}
