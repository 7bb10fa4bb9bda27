package com.fenteza.wash.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to objects and back, with Gson.
 */
public class JsonParser {

    static Gson gson = new Gson();

    /**
     * Null for empty or unreadable text.
     */
    public static Object jsonToObject(String json, Class<?> clz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String ObjectToJsonStr(Object object) {
        return gson.toJson(object);
    }
}
