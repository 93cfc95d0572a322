/*
 * Reads and writes app settings in one private preferences file, picking the typed getter or
 * setter from the runtime type of the value. Callers cast the Object that getParam returns to the
 * type of the default they passed.
 */
package com.norralin.acrelapplication.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的设置，全部放在一个文件中
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "share_data";

    // 按值的类型保存
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }
        // Values of other types, including null or Double, write nothing, yet the edit is still
        // applied; apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    // 按默认值的类型读取
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null or unsupported default returns null, and a stored value whose type differs from
        // the default's makes the typed getter throw ClassCastException.
        return null;
    }

    public static void remove(Context context, String key) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
