package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Fabric crash-reporting host: it keeps the kits it is started with in memory and
 * talks to no server.
 */
public final class Fabric {
    private static Object[] kits = new Object[0];

    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
        // Each call replaces the kits here, whereas Fabric keeps the kits from its first with
        // call.
        Fabric.kits = kits;
        Log.i("Fabric", "started with " + kits.length + " kit(s)");
    }

    /** The kit of the given class, or null when none was started. */
    public static <T> T getKit(Class<T> type) {
        for (Object kit : kits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }
}
