/*
 * Native extension context for the push features. The AIR runtime calls getFunctions to learn
 * which FREFunction each ActionScript name maps to.
 */
package com.r2s.extension.gpush;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class GPushFREContext extends FREContext {
	
	private static String TAG = "GpushContext";

	public GPushFREContext() {
    	super();
		Log.d(TAG, "GpushExtension.GpushContext");
    }

 
    /**
     * The SDK calls dispose when ActionScript garbage collects the ExtensionContext.
     */
    @Override
    public void dispose() {
		Log.d(TAG, "GpushExtension.GpushContext dispose");
    }
 
    @Override
	public Map<String, FREFunction> getFunctions() {
		Log.d(TAG, "GpushExtension.GpushContext getFunctions");
		
		// Each key must match exactly the string ActionScript passes to call, because lookups are
		// case-sensitive; "GPush_SetAppForeground" uses a different capitalisation from the four
		// "Gpush_" names.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();  

		functionMap.put( "Gpush_Init", new InitFunction() );
		functionMap.put( "Gpush_GetPushId", new GetPushIdFunction() );
		functionMap.put( "Gpush_ActivityStart", new ActivityStartFunction() );
		functionMap.put( "Gpush_ActivityStop", new ActivityStopFunction() );
		functionMap.put("GPush_SetAppForeground", new SetAppForegroundFunction() );

	
		return functionMap;
	}
    
}
