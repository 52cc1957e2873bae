/*
 * Wraps one private preferences file for simple typed values and string lists. Each save writes a
 * single key and commits it synchronously. The get overloads forward to the typed getters, and
 * lists are stored as a JSON string that getList parses back.
 */
package net.ralrivel.project.megrez.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.ralrivel.project.megrezlib.util.JsonUtils;

/**
 * 本地设置(SharedPreferences)读写
 */
public class PreferenceHelper {

    private static final String PREFERENCES_NAME = "megrez_preferences";

    private SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void save(String key, String value) {
        // commit writes synchronously on the calling thread, so the value is stored by the time
        // save returns.
        preferences.edit().putString(key, value).commit();
    }

    public void save(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public void save(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * 保存字符串列表(以json保存)
     */
    public void save(String key, List<String> value) {
        // The list is stored as JSON text under the key, so reading that key with getString
        // returns the text, not a list.
        preferences.edit().putString(key, JsonUtils.toJson(value)).commit();
    }

    public String get(String key, String defValue) {
        return getString(key, defValue);
    }

    public int get(String key, int defValue) {
        return getInt(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * 读取字符串列表,没有保存或无法解析时返回defValue
     */
    public List<String> getList(String key, List<String> defValue) {
        // Reading with a null default tells a missing key apart from a stored value. A stored JSON
        // null, or text that cannot be parsed, also yields defValue.
        String json = preferences.getString(key, null);
        if (json == null) {
            return defValue;
        }
        try {
            List<String> list = JsonUtils.fromJson(json, new TypeToken<List<String>>() {
            });
            return list == null ? defValue : list;
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }
}
