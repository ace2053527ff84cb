package com.nornetia.gameplus.json;

/**
 * 按json的key调用模型的String类型setter，没有的属性忽略
 */
public class ModelReflector {

	public static void setProperty(Object model, String key, String value) {
		// Same rules as the push ModelReflector: missing setters are skipped and other errors are
		// logged.
		com.belvatro.android.gt.sdk.push.json.ModelReflector.setProperty(model, key, value);
	}
}
