package com.crashlytics.android.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Crashlytics core kit: custom keys and exceptions are kept in memory and written
 * to the Android log; nothing is sent.
 */
public class CrashlyticsCore {
    private static final String TAG = "CrashlyticsCore";

    public final Map<String, String> keys = new HashMap<>();
    public final List<Throwable> exceptions = new ArrayList<>();

    /**
     * All four arguments are ignored, so a core built with disabled set still records keys and
     * exceptions, unlike CrashlyticsCore.
     */
    public CrashlyticsCore(float delay, Object listener, Object pinningInfoProvider, boolean disabled) {
    }

    public void setInt(String key, int value) {
        setString(key, String.valueOf(value));
    }

    public void setString(String key, String value) {
        keys.put(key, value);
    }

    public void logException(Throwable throwable) {
        exceptions.add(throwable);
        Log.e(TAG, "report " + keys, throwable);
    }
}
