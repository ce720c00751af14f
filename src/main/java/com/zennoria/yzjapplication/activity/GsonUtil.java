/*
 * Wraps one shared Gson instance, built once, for converting objects to JSON and back; a Gson
 * instance can be shared across threads.
 */
package com.zennoria.yzjapplication.activity;

import com.google.gson.Gson;

/** One Gson for turning objects into JSON text and back. */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
