/*
 * Turns JSON text into model objects or a string map, logging parse and reflection failures
 * through LogDebugger and returning null instead of throwing. bindModel creates the model through
 * its no-argument constructor and hands each top-level key to ModelReflector.setProperty.
 * bindModelList parses an array and runs bindModel on each element's text. bindDataToMap pulls
 * code, message and data out of a response envelope.
 */
package com.nornetia.gameplus.json;

import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectMapper {
	public static <T> T bindModel(String content, Class<T> valueType) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			try {
				// Needs an accessible no-argument constructor; otherwise the exception is logged
				// and null returned.
				T model = valueType.newInstance();
				Iterator iter = jsonObject.keys();
				while (iter.hasNext()) {
					String key = iter.next().toString();
					Object value = jsonObject.get(key);
					// Every value is passed as its toString form, so 5 arrives as "5" and a nested
					// object or array as its JSON text.
					ModelReflector.setProperty(model, key, value.toString());
				}
				return model;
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

	public static <T> List<T> bindModelList(String content, Class<T> valueType) {
		List<T> result = new ArrayList<T>();
		try {
			JSONArray jsonArray = new JSONArray(content);
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element is turned back into text and parsed again; an element such as 3 is
				// not an object, so bindModel logs and returns null, and the element is skipped.
				T model = bindModel(jsonArray.get(i).toString(), valueType);
				if (model != null) {
					result.add(model);
				}
			}
			return result;
		} catch (JSONException e) {
			LogDebugger.exception(e.getMessage());
		}
		// Null only when content is not a JSON array; "[]" gives an empty list.
		return null;
	}

	public static Map bindDataToMap(String content) {
		Map<String, String> result = null;
		try {
			JSONObject jsonObject = new JSONObject(content);
			result = new HashMap<String, String>();
			// getString throws when "code" is missing, which discards the whole map.
			result.put("code", jsonObject.getString("code"));
			String message = "";
			// "msg" is tried first; if it is absent or StringUtils.isNull judges it empty,
			// "message" is tried, and the value stays "" when neither exists.
			try {
				message = jsonObject.getString("msg");
			} catch (Exception e) {
			}
			if (StringUtils.isNull(message)) {
				try {
					message = jsonObject.getString("message");
				} catch (Exception e) {
				}
			}
			result.put("message", message);
			// A missing "data" key also makes the result null, even though code and message were
			// already stored.
			result.put("data", jsonObject.getString("data"));
		} catch (JSONException e) {
			LogDebugger.exception(e.getMessage());
			result = null;
		}
		return result;
	}
}
