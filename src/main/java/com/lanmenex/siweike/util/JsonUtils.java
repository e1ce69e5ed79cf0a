/*
 * Parses JSON object text and walks it recursively through toMap, toList and toValue, turning
 * nested objects and arrays into maps and lists.
 */
package com.lanmenex.siweike.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * JSON 转 Map：对象为 HashMap，数组为 List，整数为 Integer（超出 int 时为 Long）
 */
public class JsonUtils {

    public static HashMap<String, Object> jsonToMap(String json) throws JSONException {
        // Throws JSONException when the text is not a JSON object.
        return toMap(new JSONObject(json));
    }

    private static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toValue(array.get(i)));
        }
        return list;
    }

    /**
     * Dispatches each value: objects and arrays recurse, JSON null becomes Java null, and strings,
     * booleans and numbers are returned as org.json parsed them.
     */
    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // JSONObject.NULL is a sentinel object, so an explicit null in the text ends up as a null
        // map value or list entry.
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
