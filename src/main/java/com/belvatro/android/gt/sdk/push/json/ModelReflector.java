package com.belvatro.android.gt.sdk.push.json;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;

import java.lang.reflect.Method;

/**
 * 按json的key调用模型的String类型setter：_t 对应 set_t，ext 对应 setExt；没有的属性忽略
 */
public class ModelReflector {

	public static void setProperty(Object model, String key, String value) {
		if (model == null || key == null || key.length() == 0) {
			return;
		}
		// A key "_t" gives "set_t", as '_' has no upper case, and "ext" gives "setExt". Only
		// public setters that take one String match.
		String name = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
		try {
			Method setter = model.getClass().getMethod(name, String.class);
			setter.invoke(model, value);
		} catch (NoSuchMethodException e) {
			// 模型中没有该属性
		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
		}
	}
}
