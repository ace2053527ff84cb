package com.solvefen;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * The update extension's context: the ActionScript side calls SNS_Update, which runs the update
 * check of GameUpdateClass.
 */
public class UpdateContext extends FREContext {

	@Override
	public void dispose() {
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("SNS_Update", new GameUpdateClass());
		return functionMap;
	}
}
