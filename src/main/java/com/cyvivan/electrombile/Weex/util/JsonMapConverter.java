/*
 * Converts recursively: nested objects become HashMaps, arrays become Lists, and other values pass
 * through as they are. Key order is not kept, since the result is a HashMap.
 */
package com.cyvivan.electrombile.Weex.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Turns an org.json object into the plain maps and lists that Weex hands to JS.
 */
public class JsonMapConverter {

    public static HashMap<String, Object> toMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.opt(key)));
        }
        return map;
    }

    private static List<Object> toList(JSONArray array) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Elements keep their array order.
            list.add(toValue(array.opt(i)));
        }
        return list;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // JSONObject.NULL is a sentinel object, so it is mapped to a real null for the receiving
        // code.
        return value == JSONObject.NULL ? null : value;
    }
}
