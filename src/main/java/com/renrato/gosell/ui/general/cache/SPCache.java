/*
 * Wraps one named preferences file, opened through a context that init sets once and that must be
 * set before any read or write. Scalar getters return a default when a key is missing. Objects and
 * lists go through one shared Gson instance.
 */
package com.renrato.gosell.ui.general.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * A SharedPreferences file whose objects are kept as Gson JSON. Objects put without a key are
 * keyed by their class name. Plain puts are applied in the background; the Sync ones commit.
 */
public class SPCache {
    private static Context context;
    private static final Gson gson = new Gson();

    private final String name;

    public static void init(Context ctx) {
        // Keeping the application context means the static field does not hold on to an activity.
        context = ctx.getApplicationContext();
    }

    SPCache(String name) {
        this.name = name;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // Missing keys read as the defaults passed in these getters, so absence cannot be told
        // from a stored default without isCachedOnSP.
        return preferences().getString(key, "");
    }

    public long getLong(String key) {
        return preferences().getLong(key, 0L);
    }

    public int getInt(String key) {
        return preferences().getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return preferences().getBoolean(key, false);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public void putObjectToSharePreference(String key, Object object) {
        preferences().edit().putString(key, gson.toJson(object)).apply();
    }

    public void putObjectToSharePreference(Object object) {
        // The key is the runtime class's full name, so an object stored as a subclass is found
        // only when that subclass is asked for.
        putObjectToSharePreference(object.getClass().getName(), object);
    }

    public void putObjectToSharePreferenceSync(Object object) {
        // commit writes before returning, unlike apply.
        preferences().edit().putString(object.getClass().getName(), gson.toJson(object)).commit();
    }

    public <T> T getObjectFromSharePreferenceSync(String key, Class<T> cls) {
        // A missing key passes null to Gson, which returns null, so callers get null and no
        // exception.
        return gson.fromJson(preferences().getString(key, null), cls);
    }

    public <T> T getObjectFromSharePreferenceSync(Class<T> cls) {
        return getObjectFromSharePreferenceSync(cls.getName(), cls);
    }

    public boolean isCachedOnSP(String key) {
        return preferences().contains(key);
    }

    /**
     * Emits the stored list, or an empty one when the entry is missing or unreadable; never fails.
     */
    public <T> Observable<List<T>> getArrayFromSharePreference(String key, Class<T> cls) {
        return Observable.fromCallable(() -> {
            try {
                // getParameterized builds the type List<T>, so elements come back as T and not as
                // generic maps; the callable runs only on subscription, on whatever scheduler the
                // subscriber picks.
                List<T> list = gson.fromJson(preferences().getString(key, null), TypeToken.getParameterized(List.class, cls).getType());
                return list != null ? list : new ArrayList<T>();
            } catch (Exception e) {
                return new ArrayList<T>();
            }
        });
    }

    public <T> void putArrayToToSharePreference(String key, List<T> list) {
        preferences().edit().putString(key, gson.toJson(list)).apply();
    }

    public void removeKeyOnPreference(String key) {
        preferences().edit().remove(key).apply();
    }
}
