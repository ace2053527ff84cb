package com.r2s.extension.android.meiyu;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.nornetia.gameplus.GamePlus;

public class MyPayFunction implements FREFunction {
	private static String TAG = "MyFunction";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			// Expects at least four arguments, in the order order id, area id, product id, extend.
			// Fewer throws ArrayIndexOutOfBoundsException, which is not caught here.
			String _orderid = args[0].getAsString();
			String _areaId = args[1].getAsString();
			String _productId = args[2].getAsString();
			String _extend = args[3].getAsString();
			
			Log.d(TAG, "Dologin");
			GamePlus.my_payInGame(context.getActivity(), _orderid, _areaId, _productId, _extend, MyExtension.mPayCallback);
		} catch (IllegalStateException e) {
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
