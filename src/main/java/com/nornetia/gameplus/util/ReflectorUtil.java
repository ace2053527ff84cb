package com.nornetia.gameplus.util;

import com.nornetia.gameplus.log.LogDebugger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 通过反射调用静态方法（按方法名与参数个数查找）
 */
public class ReflectorUtil {

	/**
	 * 类或方法不存在时记录日志并返回null；目标方法抛出的Error照原样抛出
	 */
	public static Object invoke(String className, String methodName, Object... args) {
		try {
			Class<?> clazz = Class.forName(className);
			for (Method method : clazz.getMethods()) {
				if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers())
						&& method.getParameterTypes().length == args.length) {
					return method.invoke(null, args);
				}
			}
			LogDebugger.exception("ReflectorUtil: no method " + className + "." + methodName);
		} catch (ClassNotFoundException e) {
			LogDebugger.exception("ReflectorUtil: no class " + className);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			LogDebugger.exception("ReflectorUtil: " + e.getCause());
		} catch (Exception e) {
			LogDebugger.exception("ReflectorUtil: " + e);
		}
		return null;
	}
}
