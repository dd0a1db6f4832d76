/*
 * Keeps one typed value in memory and mirrors it to SharedPreferences under a fixed key. getValue
 * reads the stored entry at most once until clear or delete resets the cache, and setValue updates
 * the cache and commits synchronously. Each instance copies the static store when it is
 * constructed, so initialize must run before construction, or setSharedPreferences must be called
 * afterwards.
 */
package com.tortato.android.camera.model;

import android.content.SharedPreferences;

public class CachedValue<T> {
    private static SharedPreferences sharedPref;
    private boolean loaded = false;
    private T value;
    private T defValue;
    private String name;
    private Class type;
    private SharedPreferences preferences = sharedPref;

    public CachedValue(String name, T value, T defValue, Class type) {
        this.name = name;
        this.type = type;

        // A non-null initial value counts as loaded, so getValue returns it without reading the
        // store; a null one forces a read on first access.
        loaded = (value == null ? false : true);

        this.value = value;
        this.defValue = defValue;
    }

    public CachedValue(String name, Class type) {
        this(name, null, null, type);
    }

    public CachedValue(String name, T defValue, Class type) {
        this(name, null, defValue, type);
    }

    public void setValue(T value) {
        loaded = true;
        this.value = value;

        write(value);
    }

    @SuppressWarnings("unchecked")
    public T getValue() {

        if (!loaded) {
            // A type outside the five handled classes loads as null, and that null is cached
            // because loaded is set either way.
            value = load();
            this.loaded = true;
        }

        return value;

    }

    public String getName() {
        return name;
    }

    @SuppressWarnings("unchecked")
    private void write(T value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Values of any other type, including null, match no branch, so the commit writes nothing
        // even though the cache holds the new value.
        if (value instanceof String) {
            editor.putString(name, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(name, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(name, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(name, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(name, (Boolean) value);
        }

        editor.commit();

    }

    @SuppressWarnings("unchecked")
    private T load() {
        T result = null;

        if (type == String.class) {
            result = (T) preferences.getString(name, (String) defValue);
        } else if (type == Integer.class) {
            // For Integer, Float, Long and Boolean the default is unboxed, so these types need a
            // non-null defValue or the read throws NullPointerException.
            result = (T) Integer.valueOf(preferences.getInt(name, (Integer) defValue));
        } else if (type == Float.class) {
            result = (T) Float.valueOf(preferences.getFloat(name, (Float) defValue));
        } else if (type == Long.class) {
            result = (T) Long.valueOf(preferences.getLong(name, (Long) defValue));
        } else if (type == Boolean.class) {
            result = (T) Boolean.valueOf(preferences.getBoolean(name, (Boolean) defValue));
        }

        return result;
    }

    public void delete() {
        preferences.edit().remove(name).commit();
        // The key is gone after the remove, so the next getValue falls back to defValue.
        clear();
    }


    public static void initialize(SharedPreferences settings) {
        sharedPref = settings;
    }

    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        preferences = sharedPreferences;
    }

    public void clear() {
        loaded = false;
        value = null;
    }
}
