/*
 * Builds two read-only lookup tables between each of the eight primitive classes (plus void) and
 * its wrapper class. PrefsStore.put checks a key's type against either map to decide whether a
 * value goes into a JSON payload as-is or is first serialized with the listener's converter.
 */
package app.prefs.listener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class TypeMappings {
    /** Map primitives to wrappers. */
    public static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER;
    /** Map wrappers to primitives. */
    public static final Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE;
    static {
        // Capacity 16 holds all nine entries without a resize under the default load factor (16 *
        // 0.75 = 12).
        Map<Class<?>, Class<?>> primitiveToWrapper = new HashMap<>(16);
        Map<Class<?>, Class<?>> wrapperToPrimitive = new HashMap<>(16);
        primitiveToWrapper.put(boolean.class, Boolean.class);
        wrapperToPrimitive.put(Boolean.class, boolean.class);
        primitiveToWrapper.put(byte.class, Byte.class);
        wrapperToPrimitive.put(Byte.class, byte.class);
        primitiveToWrapper.put(char.class, Character.class);
        wrapperToPrimitive.put(Character.class, char.class);
        primitiveToWrapper.put(double.class, Double.class);
        wrapperToPrimitive.put(Double.class, double.class);
        primitiveToWrapper.put(float.class, Float.class);
        wrapperToPrimitive.put(Float.class, float.class);
        primitiveToWrapper.put(int.class, Integer.class);
        wrapperToPrimitive.put(Integer.class, int.class);
        primitiveToWrapper.put(long.class, Long.class);
        wrapperToPrimitive.put(Long.class, long.class);
        primitiveToWrapper.put(short.class, Short.class);
        wrapperToPrimitive.put(Short.class, short.class);
        // Because void is included, a Void key type also counts as primitive in that check.
        primitiveToWrapper.put(void.class, Void.class);
        wrapperToPrimitive.put(Void.class, void.class);

        // make maps immutable
        PRIMITIVE_TO_WRAPPER = Collections.unmodifiableMap(primitiveToWrapper);
        // Only unmodifiable views are published, and the backing HashMaps are local, so no caller
        // can change the mappings.
        WRAPPER_TO_PRIMITIVE = Collections.unmodifiableMap(wrapperToPrimitive);
    }
}
