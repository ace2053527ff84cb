/*
 * Entry point that creates an AS3Context, keeps the latest one in the static context field, and
 * clears that field on dispose.
 */
package com.r2s.zooane.android;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AS3Extension implements FREExtension {
    public static FREContext context;
	
	@Override
	public FREContext createContext(String extId) {
		context = new AS3Context();
		return context;
	}

	@Override
	public void dispose() {
	    context = null;
		return;
	}

	@Override
	public void initialize() {
		return;
	}

}
