/*
 * Wraps one private SharedPreferences file named by the caller. Each key holds a whole list
 * serialized to JSON by Gson. Saves use apply, and reads parse the JSON back into generic maps.
 */
package com.zennoria.yzjapplication.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists of maps kept as JSON in a SharedPreferences file (favourites, history, saved accounts).
 * Read back, the values are Gson's plain maps, strings and numbers.
 */
public class PrefsStore {
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public PrefsStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The whole list replaces what was under the key; apply writes in the background, but getList
     * sees the new value at once.
     */
    public void saveList(String key, List<? extends Map<String, ?>> list) {
        prefs.edit().putString(key, gson.toJson(list)).apply();
    }

    /** The list saved under key; an empty list if none was saved. */
    public <T> List<Map<String, T>> getList(String key) {
        String json = prefs.getString(key, null);
        // A missing key or an empty string gives a new empty list, never null.
        if (TextUtils.isEmpty(json)) return new ArrayList<>();
        // T is not checked: values come back as Gson's default types, so a saved 3 reads back as
        // the Double 3.0, and a wrong cast fails only where a value is used.
        return gson.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
    }

    public void clearAll() {
        // Removes every key in this file, not just one list.
        prefs.edit().clear().apply();
    }
}
