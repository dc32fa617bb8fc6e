/*
 * Wraps the default SharedPreferences with typed getters that fall back to fixed defaults and
 * setters that each save one key in its own edit; lists go through a JSON array string.
 */
package com.welvitra.shuffle;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Keeps the app's state across launches in its default SharedPreferences. A key never stored
 * reads as 0, "", false or an empty list.
 */
public class TinyDB {
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        // apply() updates memory at once and writes to disk later, so a get right after sees the
        // new value.
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * The list is stored as a JSON array, which keeps its items and their order.
     */
    public ArrayList<String> getListString(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // The "[]" default makes a missing key parse to an empty array; stored text that is
            // not a JSON array throws and ends up as an empty list.
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Not a stored list: read as empty.
        }
        return list;
    }

    public void putListString(String key, ArrayList<String> list) {
        // A list ["a", "b"] is saved as the string ["a","b"] under the same key, so getString on
        // that key returns the JSON text.
        putString(key, new JSONArray(list).toString());
    }
}
