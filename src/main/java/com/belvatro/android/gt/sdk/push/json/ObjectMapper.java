/*
 * Converts JSON text into model objects, or into a small response map, using org.json. bindModel
 * creates an instance by reflection and hands each top-level key, with its value as a string, to
 * ModelReflector.setProperty. bindModelList applies bindModel to each array element. bindDataToMap
 * keeps only code, message and data. JSON errors are logged and produce null rather than an
 * exception.
 */
package com.belvatro.android.gt.sdk.push.json;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将JSON数据绑定为model对象
 */
public class ObjectMapper {

	/**
	 * 将JSON对象绑定为实体对象<br>
	 * 
	 * @param <T>
	 *            实体类
	 * @param clazz
	 *            Model对象
	 * @return Model实体对象
	 */
	public static <T> T bindModel(String json, Class<T> clazz) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			try {
				// Requires an accessible no-argument constructor; otherwise the reflective
				// exceptions below are logged and null is returned.
				T modelObj = clazz.newInstance();
				Iterator iterator = jsonObject.keys();
				String key;
				while (iterator.hasNext()) {
					// Nested objects and arrays arrive as their JSON text and numbers as their
					// text, e.g. {"n":5} calls setProperty(obj, "n", "5").
					key = iterator.next().toString();
					ModelReflector.setProperty(modelObj, key, jsonObject.get(key)
							.toString());
				}
				return modelObj;
			} catch (IllegalAccessException e) {
				LogDebugger.exception(e.getMessage());
			} catch (InstantiationException e) {
				LogDebugger.exception(e.getMessage());
			}
		} catch (JSONException e) {

			LogDebugger.exception(e.getMessage());
		}
		return null;
	}

	public static <T> List<T> bindModelList(String json, Class<T> clazz) {
		try {
			JSONArray jsonArray = new JSONArray(json);
			List<T> anyList = new ArrayList<T>();

			// Elements that fail to bind are dropped, so the list can be shorter than the array;
			// an empty array gives an empty list.
			for (int j = 0; j < jsonArray.length(); j++) {
				T anyobj = bindModel(jsonArray.get(j).toString(), clazz);
				if (anyobj != null) {
					anyList.add(anyobj);
				}
			}
			return anyList;
		} catch (JSONException e1) {
			LogDebugger.exception(e1.getMessage());
		}

		return null;
	}

	public static Map bindDataToMap(String json) {
		Map<String, String> dataMap = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			dataMap = new HashMap<String,String>();
			// getString throws when code is missing, which makes the whole result null.
			dataMap.put("code", jsonObject.getString("code"));

			String message = "";
			try{
				message = jsonObject.getString("msg");
			}catch(Exception e){}

			// Read after msg, so when both keys exist, message wins; when neither exists, the
			// empty default stays.
			try{
				message = jsonObject.getString("message");
			}catch(Exception e){}

			dataMap.put("message", message);
			// optString gives an empty string when data is absent instead of failing.
			dataMap.put("data", jsonObject.optString("data"));

		} catch (JSONException e) {
			LogDebugger.exception(e.getMessage());
			dataMap = null;
		}
		return dataMap;
	}
}
