/*
 * Exercises the PrefsStore that AppContext builds at app start. It checks that typed keys
 * round-trip, that synced puts reach only listeners named by the key, that reads follow fixed
 * conversion rules, and that cached keys outlive the file. Keys use cache false unless caching is
 * under test, so their reads go to the preferences file.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.prefs.listener.ListenerBinding;

import com.alsavik.model.MusicalScale;
import com.alsavik.saaz.AudioMixer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {
    private final PrefsStore store = AppContext.store(AudioMixer.SCALE);

    /**
     * Asserts absence first, so each name can be used only once per test.
     */
    private <T> T roundTrip(String name, java.lang.reflect.Type type, T value) {
        PrefKey<T> key = new PrefKey<>(name, type, false);
        assertFalse(store.contains(key));
        store.put(key, value);
        assertTrue(store.contains(key));
        return store.get(key);
    }

    @Test
    public void valuesRoundTripByType() {
        assertEquals("abc", roundTrip("s", String.class, "abc"));
        assertEquals(Integer.valueOf(7), roundTrip("i", Integer.class, 7));
        // Primitive class tokens such as long.class and byte.class read back as boxed values; 1L
        // << 40 needs more than 32 bits.
        assertEquals(Long.valueOf(1L << 40), roundTrip("l", long.class, 1L << 40));
        assertEquals(Float.valueOf(1.5f), roundTrip("f", Float.class, 1.5f));
        assertEquals(Short.valueOf((short) 300), roundTrip("sh", Short.class, (short) 300));
        assertEquals(Byte.valueOf((byte) -3), roundTrip("b", byte.class, (byte) -3));
        assertEquals(Boolean.TRUE, roundTrip("bo", Boolean.class, true));
        // Enums are stored as JSON text; the raw string check below shows the quotes Gson writes.
        assertEquals(MusicalScale.G_SHARP3, roundTrip("scale_json", MusicalScale.class, MusicalScale.G_SHARP3));
        Set<String> set = new HashSet<>(List.of("a", "b"));
        assertEquals(set, roundTrip("set", PrefsStore.STRING_SET_TYPE, set));
        assertEquals("\"G_SHARP3\"", store.preferences().getString("scale_json", null));
    }

    @Test
    public void syncedPutReachesOnlyMatchingChannel() {
        List<JSONObject> synced = new ArrayList<>();
        List<JSONObject> other = new ArrayList<>();
        // Listener names are matched against each key's synced list. AudioMixer.SCALE lists
        // "synced", as its put reaches that channel.
        store.addListener(new ListenerBinding(synced::add, new Gson(), "synced"));
        store.addListener(new ListenerBinding(other::add, new Gson(), "other"));
        store.put(AudioMixer.SCALE, MusicalScale.D3);
        store.put(new PrefKey<Integer>("plain", Integer.class, false, "synced"), 4);
        assertEquals(2, synced.size());
        // The payload maps the key name to the value's JSON text, so the enum arrives with its
        // quotes.
        assertEquals("\"D3\"", synced.get(0).optString("scale"));
        assertEquals(4, synced.get(1).optInt("plain"));
        assertTrue(other.isEmpty());
    }

    @Test
    public void readRules() {
        // An absent key reads as false for the primitive boolean type but as null for String.
        assertEquals(Boolean.FALSE, store.get(new PrefKey<Boolean>("missing", boolean.class, false)));
        assertNull(store.get(new PrefKey<String>("missing", String.class, false)));
        PrefKey<String> quoted = new PrefKey<>("quoted", String.class, false);
        // Surrounding quotes on a stored String are stripped on read, while a lone quote character
        // is left as it is.
        store.put(quoted, "\"abc\"");
        assertEquals("abc", store.get(quoted));
        store.put(quoted, "\"\"");
        assertEquals("", store.get(quoted));
        store.put(quoted, "\"");
        assertEquals("\"", store.get(quoted));
        PrefKey<Double> d = new PrefKey<>("double", Double.class, false);
        store.put(d, 0.1);
        // 0.1 comes back as the float nearest 0.1, widened to double, so doubles lose precision.
        assertEquals(0.10000000149011612, store.get(d), 0);
        store.put(new PrefKey<Boolean>("flag", Boolean.class, false), true);
        // Reading a value with the wrong type yields null rather than an exception.
        assertNull(store.get(new PrefKey<Integer>("flag", Integer.class, false)));
    }

    @Test
    public void cachedKeyCountsBeforeItIsStored() {
        PrefKey<Integer> cached = new PrefKey<>("cached", Integer.class, true);
        PrefKey<Integer> plain = new PrefKey<>("plain", Integer.class, false);
        store.put(cached, 1);
        store.put(plain, 1);
        // Clearing the file directly bypasses the store, which leaves the cached key's copy in
        // memory.
        store.preferences().edit().clear().commit();
        assertTrue(store.contains(cached));
        assertEquals(Integer.valueOf(1), store.get(cached));
        assertFalse(store.contains(plain));
    }
}
