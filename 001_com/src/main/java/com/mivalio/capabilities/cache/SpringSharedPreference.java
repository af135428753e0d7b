package com.mivalio.capabilities.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the named preference scopes: one SharedPreferences file per name. Every put commits
 * before it returns.
 */
public class SpringSharedPreference {

    private Context context;

    private String name;

    public SpringSharedPreference(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    public void putInt(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    /**
     * Removes every value of this scope.
     */
    public void clear() {
        getSharedPreferences().edit().clear().commit();
    }
}
