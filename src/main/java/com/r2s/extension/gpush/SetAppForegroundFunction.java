package com.r2s.extension.gpush;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SetAppForegroundFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try
		{
			// "true" while the game is in the foreground: app messages then go to the game as events
			// instead of notifications.
			GPushFREExtension.isInForeground = Boolean.parseBoolean(args[0].getAsString());
		}catch(Exception e){
			
		}
		return null;
	}
}
