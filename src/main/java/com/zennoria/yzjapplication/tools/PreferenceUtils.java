/*
 * Reads and writes single typed values in one private SharedPreferences file, "ICall_Sp", and
 * saves edits through Editor.apply when reflection finds it, else through commit. getPreference
 * and putPreference use the same file name, which is what lets a written value be read back.
 */
package com.zennoria.yzjapplication.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PreferenceUtils {

    private static class PreferenceApplier {
        /**
         * Resolved once, when the holder class is first used; null means apply was not found and
         * every write falls back to commit.
         */
        private final static Method applyMethod = resolveApplyMethod();

        private static Method resolveApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        public static void applyOrCommit(final SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when apply is missing or its reflective call threw, so the edit is still
            // persisted, synchronously.
            editor.commit();
        }
    }

    /**
     * The type argument is both the selector and the default: getPreference(ctx, "k", 0) returns
     * the stored int or 0. A default of any other class, such as a Double, returns null.
     */
    public static Object getPreference(Context context, String key, Object type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ICall_Sp", Context.MODE_PRIVATE);
        if (type instanceof String) {
            return sharedPreferences.getString(key, (String) type);
        } else if (type instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) type);
        } else if (type instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) type);
        } else if (type instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) type);
        } else if (type instanceof Long) {
            return sharedPreferences.getLong(key, (Long) type);
        }
        return null;
    }

    public static void putPreference(Context context, String key, Object value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("ICall_Sp", Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            edit.putString(key,(String)value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else {
            // Any other class, including Double, is stored as its toString text and must be read
            // back with a String default; a null value throws NullPointerException here.
            edit.putString(key,value.toString());
        }
        PreferenceApplier.applyOrCommit(edit);
    }
}
