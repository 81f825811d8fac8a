package com.alsavik.utils;

import app.prefs.PrefKey;

/**
 * All three keys are cached and synced to no listener. VOLUME holds the volume bar's progress,
 * which the screen restores when it reopens.
 */
public final class AppKeys {
    public static final PrefKey<Integer> VOLUME = new PrefKey<>("volume", Integer.class, true);
    public static final PrefKey<Boolean> IS_PA_SWARA_SELECTED =
            new PrefKey<>("is_pa_swara_selected", Boolean.class, true);
    public static final PrefKey<String> APPLICATION_ID = new PrefKey<>("application_id", String.class, true);

    private AppKeys() {
    }
}
