package com.evvivo.ds.utils.okgo;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to and from objects, with Gson (JSON keys are the field names).
 */
public class Convert {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }
}
