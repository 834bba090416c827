package com.ellelor.http.okhttp.json;

import com.google.gson.Gson;

/**
 * JSON to bean and back with Gson (JSON keys are the Java field names), the same mapping the HTTP
 * helper uses for replies.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    /**
     * The bean read from json, or null for null or empty text.
     */
    public static <T> T json2bean(String json, Class<T> clz) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        return GSON.fromJson(json, clz);
    }

    public static String bean2Json(Object bean) {
        return GSON.toJson(bean);
    }
}
