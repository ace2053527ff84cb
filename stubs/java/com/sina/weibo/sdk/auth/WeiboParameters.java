/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), with only the members this project calls. Weibo
 * sign-in is an outside service and is not part of this project.
 */
package com.sina.weibo.sdk.auth;

import java.util.LinkedHashMap;
import java.util.Set;

public class WeiboParameters {

    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

    public void add(String key, String value) {
        values.put(key, value);
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    public String get(String key) {
        return values.get(key);
    }
}
