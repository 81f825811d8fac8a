package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.LruCache;

import app.prefs.listener.ListenerBinding;
import app.prefs.listener.TypeMappings;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Uses SharedPreferences and JSON to provide a cached, type-safe preference system
 */
public class PrefsStore {
    /** Registered listeners, to be notified when preferences change */
    public final List<EventListener> listeners;
    /** Preferences file name. null is default. */
    public final String prefsName;
    /** Android context */
    public final Context context;
    /** JSON converter for values without a native preference type */
    public final Gson converter;
    /** In-memory cache of preference values */
    public final LruCache<String, Object> cache;
    /**
     * Keys typed as Set<String> are matched against this with equals() in get and put, so they use
     * the native string-set API instead of the converter.
     */
    public static final Type STRING_SET_TYPE =
            new StringSetTypeToken().getType();

    public PrefsStore(Context context, Gson converter) {
        listeners = new ArrayList<>();
        this.context = context;
        this.converter = converter;
        prefsName = null;
        // An LruCache of size 25 keeps at most 25 entries and evicts the least recently used one
        // first. LruCache rejects null values, so a caching key must never be put with null.
        cache = new LruCache<>(25);
    }

    public void addListener(EventListener listener) {
        // A null listener is rejected with NullPointerException.
        checkNotNull(listener);
        listeners.add(listener);
    }

    /**
     * Get the value of the given key, or null (false for booleans) if no preference found.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(PrefKey<T> key) {
        String k = key.key;
        Type type = key.type;
        SharedPreferences prefs = preferences();
        // A cache hit skips the native read entirely.
        Object value = cache.get(k);
        if (value == null) {
            try {
                if (!prefs.contains(k)) {
                    value = null;
                }
                else if (type == Boolean.class || type == boolean.class) {
                    value = prefs.getBoolean(k, false);
                }
                else if (type == String.class) {
                    value = prefs.getString(k, null);
                    if (value != null) {
                        int last = (((String) value).length()) - 1;
                        // Strips one pair of surrounding quotes: "\"abc\"" becomes "abc", and
                        // "\"\"" (last = 1) becomes "". A single quote character (last = 0) is
                        // left as it is.
                        if (last > 0 && ((String) value).charAt(0) == '"' && ((String) value).charAt(last) == '"') {
                            value = ((String) value).substring(1, last);
                        }
                    }
                }
                else if (type == Integer.class || type == int.class) {
                    value = prefs.getInt(k, 0);
                }
                else if (type == Long.class || type == long.class) {
                    value = prefs.getLong(k, 0);
                }
                else if (type == Float.class || type == float.class) {
                    value = prefs.getFloat(k, 0f);
                }
                else if (type == Double.class || type == double.class) {
                    // Doubles are stored as a lossy float representation, so they are read back as float.
                    value = (double) prefs.getFloat(k, 0f);
                }
                else if (type == Short.class || type == short.class) {
                    // The stored int is narrowed, so out-of-range values wrap: 300 read as a byte
                    // gives 44.
                    value = (short) prefs.getInt(k, 0);
                }
                else if (type == Byte.class || type == byte.class) {
                    value = (byte) prefs.getInt(k, 0);
                }
                else if (type.equals(STRING_SET_TYPE)) {
                    value = prefs.getStringSet(k, null);
                }
                else {
                    // Fall through to JSON conversion...
                    value = null;
                }
            }
            catch (ClassCastException cce) {
                // value cannot be represented via the native preferences API.
                // use JSON instead.
                value = null;
            }
        }
        // If a value could not be read using native preferences,
        // try using JSON...
        if (value == null) {
            // Reached for a missing key, a non-native type, or a stored type that differs from the
            // key's type. For a missing key, or a stored value that is not a string, json is null.
            String json;
            try {
                json = prefs.getString(k, null);
            }
            catch (ClassCastException cce) {
                json = null;
            }
            value = converter.fromJson(json, type);
        }
        // Booleans never come back null. A missing or unreadable key reads as false.
        if (value == null && (type == Boolean.class || type == boolean.class)) {
            // Assume boolean value
            return (T) Boolean.FALSE;
        }
        return (T) value;
    }

    /**
     * @return true if the key is associated with a value
     */
    public <T> boolean contains(PrefKey<T> key) {
        String k = key.key;
        // The cache is checked first, so a cached value counts even before it reaches the
        // preferences file.
        return cache.get(k) != null || preferences().contains(k);
    }

    /** Put an entry into the prefs store. */
    public <T> void put(PrefKey<T> key, T obj) {
        // Cache first.
        String k = key.key;
        Type type = key.type;
        // Only keys with the cache flag are cached. The cache is updated before the write is
        // queued.
        if(key.cache) cache.put(k, obj);
        // Store preference via native API if possible.
        SharedPreferences.Editor e = preferences().edit();
        if (type == Boolean.class || type == boolean.class) {
            // A null obj for any primitive or wrapper type throws NullPointerException on
            // unboxing, before anything is stored.
            e.putBoolean(k, (Boolean) obj);
        }
        else if (type == String.class) {
            e.putString(k, (String) obj);
        }
        else if (type == Integer.class || type == int.class) {
            e.putInt(k, (Integer) obj);
        }
        else if (type == Long.class || type == long.class) {
            e.putLong(k, (Long) obj);
        }
        else if (type == Float.class || type == float.class) {
            e.putFloat(k, (Float) obj);
        }
        else if (type == Double.class || type == double.class) {
            // Doubles are stored as a lossy float representation.
            Double d = (Double) obj;
            // Narrowing to float loses precision: 0.1 is read back as 0.10000000149011612.
            e.putFloat(k, d.floatValue());
        }
        else if (type == Short.class || type == short.class) {
            // Short and Byte are widened to int, which matches the narrowing casts in get.
            e.putInt(k, (Short) obj);
        }
        else if (type == Byte.class || type == byte.class) {
            e.putInt(k, (Byte) obj);
        }
        else if (type.equals(STRING_SET_TYPE)) {
            e.putStringSet(k, (Set<String>) obj);
        }
        else {
            // Cannot be represented via native API. Use JSON conversion instead...
            e.putString(k, converter.toJson(obj));
        }
        // apply() updates the in-memory preferences at once and writes to disk later. Listeners
        // are notified after that.
        e.apply();
        for (EventListener listener : listeners) {
            boolean synced = false;
            // Every registered listener must be a ListenerBinding. Any other type throws
            // ClassCastException here, outside the try, and this happens after the value is
            // already stored.
            String listenersForKey = ((ListenerBinding) listener).key;

            // A listener receives the value only when its key appears in key.synced. A null synced
            // list notifies no one.
            if (key.synced != null) {
                for(String s: key.synced) {
                    if(s.equals(listenersForKey)) {
                        synced = true;
                        break;
                    }
                }
            }
            if (synced) {
                try {
                    JSONObject payload = new JSONObject();
                    // Primitive and wrapper types and strings go into the payload as they are. All
                    // other values are serialized with the listener's own converter.
                    boolean primitive = TypeMappings.PRIMITIVE_TO_WRAPPER.containsKey(type)
                            || TypeMappings.WRAPPER_TO_PRIMITIVE.containsKey(type);
                    boolean string = obj instanceof String;
                    if (primitive || string) {
                        payload.put(key.key, obj);
                    }
                    else {
                        Object serialized = ((ListenerBinding) listener).converter.toJson(obj);
                        payload.put(key.key, serialized);
                    }
                    ((ListenerBinding) listener).channel.send(payload);
                }
                catch (Exception e1) {
                    // Ignore this listener if propagation fails
                }
            }
        }
    }

    public final SharedPreferences preferences() {
        // prefsName is final and always null from the constructor, so the default preferences file
        // is always used.
        return (prefsName == null) ? PreferenceManager.getDefaultSharedPreferences(this.context) :
                this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void checkNotNull(Object o) {
        if (o == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotNull(Object o, String errorMsg) {
        if (o == null) {
            throw new NullPointerException(errorMsg);
        }
    }

    public interface EventListener {
        /* marker interface */
    }
}
