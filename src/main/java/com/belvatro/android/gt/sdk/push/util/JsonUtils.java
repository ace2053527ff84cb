/*
 * Binds JSON text to model classes, lists or maps by passing it to ObjectMapper. getValue reads
 * one top-level field of a JSON object by a case-insensitive key and returns its value as a
 * string.
 */
package com.belvatro.android.gt.sdk.push.util;

import com.belvatro.android.gt.sdk.push.json.ObjectMapper;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static <T> T bindData(Object data, Class<T> classType) {
        // Expects data's toString to produce JSON text, as a JSONObject does; a null data throws
        // NullPointerException here.
        String jsonstr = data.toString();
        return ObjectMapper.bindModel(jsonstr, classType);
    }

    public static <T> List<T> bindDataList(Object data, Class<T> classType) {
        String jsonstr = data.toString();
        return ObjectMapper.bindModelList(jsonstr, classType);
    }

    public static Map bindDataToModel(String data) {
        return ObjectMapper.bindDataToMap(data);
    }

    /**
     * 解析json数据不区分大小写的获取值所有值转为字符串
     * 
     * @param result
     * @param param
     * @return
     */
    public static String getValue(String result, String param) {
        String value = null;
        if (result == null || param == null)
            return value;
        // Text that does not start with "{" and end with "}" returns null without being parsed;
        // this includes arrays and text with surrounding whitespace.
        if (!result.startsWith("{") || !result.endsWith("}"))
            return value;
        try {
            JSONObject json = new JSONObject(result);
            Iterator jsonIt = json.keys();

            while (jsonIt.hasNext()) {
                String key = jsonIt.next().toString();
                // Returns the first key that matches when case is ignored. JSONObject key order is
                // undefined, so if both "Id" and "id" exist either may be returned. For example,
                // {"Code":5} with param "code" gives "5", and a nested object comes back as its
                // JSON text. A parse error is logged and null is returned.
                if (key.equalsIgnoreCase(param)) {
                    value = json.get(key).toString();
                    return value;
                }
            }
        } catch (JSONException e1) {
            LogDebugger.exception(e1.getMessage());
        }
        return value;
    }
}
