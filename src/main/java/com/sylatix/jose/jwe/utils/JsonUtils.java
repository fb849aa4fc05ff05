package com.sylatix.jose.jwe.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON for headers and keys, through Gson; fields that are null are left out.
 */
public final class JsonUtils {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private JsonUtils() {
    }

    public static Object fromJson(String json, Class<?> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
