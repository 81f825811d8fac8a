/*
 * Bundles what PrefsStore needs for each key; when no names are passed, synced is an empty array,
 * never null.
 */
package app.prefs;

import java.lang.reflect.Type;

/**
 * A typed preference key: its name, its value type, whether PrefsStore caches it, and the listener
 * keys that a put of it notifies.
 */
public class PrefKey<T> {
    public final String key;
    public final Type type;
    public final boolean cache;
    public final String[] synced;

    public PrefKey(String key, Type type, boolean cache, String... synced) {
        this.key = key;
        this.type = type;
        this.cache = cache;
        this.synced = synced;
    }
}
