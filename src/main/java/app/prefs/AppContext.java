/*
 * Keeps process-wide statics: init stores the context and builds one Gson-backed PrefsStore, which
 * store and getPref then hand out. Before init runs, store returns null and getPref throws a
 * NullPointerException.
 */
package app.prefs;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Holds the application context and the app's one PrefsStore.
 */
public final class AppContext {
    public static Context context;
    private static PrefsStore prefsStore;

    private AppContext() {
    }

    /** preferencesName goes unused: PrefsStore always uses the default preferences file. */
    public static void init(Context context, String preferencesName) {
        AppContext.context = context;
        prefsStore = new PrefsStore(context, new Gson());
    }

    /**
     * Returns the same store whatever the key; the key only names what the caller means to read or
     * write.
     */
    public static PrefsStore store(PrefKey<?> key) {
        return prefsStore;
    }

    /** The stored value, or defaultValue when the key is absent. */
    public static <T> T getPref(PrefKey<T> key, T defaultValue) {
        return prefsStore.contains(key) ? prefsStore.get(key) : defaultValue;
    }
}
