/*
 * Shows a ZooWebview for the URL in the first argument and the orientation string in the second,
 * with an empty module name. On success it returns "orientation" followed by that string, for
 * example "orientationportrait". If anything throws after the first wrap, it returns an empty
 * string.
 */
package com.r2s.zooane.android;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class OpenWebPage implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] params) {
		FREObject result = null;
		try {
			result = FREObject.newObject("");		
			
			String urlstr = params[0].getAsString();			
			String orientation = params[1].getAsString();			
			String moduleName = "";
			ZooWebview webview = new ZooWebview(context.getActivity(),urlstr,orientation,moduleName);			
			webview.show();
			result = FREObject.newObject("orientation"+orientation);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		return result;
	} 
	


}
