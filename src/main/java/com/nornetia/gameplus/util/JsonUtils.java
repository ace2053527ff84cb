package com.nornetia.gameplus.util;

import com.nornetia.gameplus.json.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	public static <T> T bindData(String data, Class<T> classType) {
		if (StringUtils.isNull(data)) {
			return null;
		}
		return ObjectMapper.bindModel(data, classType);
	}

	public static <T> ArrayList<T> bindDataList(String data, Class<T> classType) {
		if (StringUtils.isNull(data)) {
			return null;
		}
		List<T> list = ObjectMapper.bindModelList(data, classType);
		return list == null ? null : new ArrayList<T>(list);
	}

	/**
	 * 取json中key的值（转为字符串），没有时为null
	 */
	public static String getValue(String data, String key) {
		if (StringUtils.isNull(data) || key == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(data);
			return json.has(key) ? json.get(key).toString() : null;
		} catch (JSONException e) {
			return null;
		}
	}
}
