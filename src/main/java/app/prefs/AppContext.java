package app.prefs;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Holds the application context and the app's one PrefsStore.
 */
public final class AppContext {
    public static Context context;
    /** The preferences name handed in at start. PrefsStore keeps using the default file. */
    public static String preferencesName;
    private static PrefsStore prefsStore;

    private AppContext() {
    }

    public static void init(Context context, String preferencesName) {
        AppContext.context = context;
        AppContext.preferencesName = preferencesName;
        prefsStore = new PrefsStore(context, new Gson());
    }

    public static PrefsStore store(PrefKey<?> key) {
        return prefsStore;
    }

    /** The stored value, or defaultValue when the key is absent. */
    public static <T> T getPref(PrefKey<T> key, T defaultValue) {
        return prefsStore.contains(key) ? prefsStore.get(key) : defaultValue;
    }
}
