// Stands in for the vendor's net utility (WorthCloud SDK, com.worthcloud.net.ResultUtils): reads values out of a
// server result map (the response JSON as a Map); beans and bean lists are converted with gson.
package com.worthcloud.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResultUtils {
    private static final Gson gson = new Gson();

    public static Object getFromResult(Map<String, Object> map, String key) {
        return map == null ? null : map.get(key);
    }

    /** 值转为字符串，没有该值时为 null */
    public static String getStringFromResult(Map<String, Object> map, String key) {
        Object value = getFromResult(map, key);
        return value == null ? null : String.valueOf(value);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMapFromResult(Map<String, Object> map, String key) {
        return (Map<String, Object>) getFromResult(map, key);
    }

    /** 没有该值时为空列表 */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> getListFromResult(Map<String, Object> map, String key) {
        Object value = getFromResult(map, key);
        return value == null ? new ArrayList<>() : new ArrayList<>((List<T>) value);
    }

    /** 没有该值时为空列表 */
    public static <T> ArrayList<T> getListBeanFromResult(Map<String, Object> map, String key, Class<T> cls) {
        Object value = getFromResult(map, key);
        if (value == null) {
            return new ArrayList<>();
        }
        return gson.fromJson(gson.toJsonTree(value), TypeToken.getParameterized(ArrayList.class, cls).getType());
    }

    public static <T> T getBeanFromResult(Map<String, Object> map, String key, Class<T> cls) {
        Object value = getFromResult(map, key);
        return value == null ? null : gson.fromJson(gson.toJsonTree(value), cls);
    }
}
