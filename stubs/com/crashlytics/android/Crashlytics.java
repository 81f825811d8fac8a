package com.crashlytics.android;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.beta.Beta;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

/**
 * Stand-in for the Crashlytics kit: it hands reports to its CrashlyticsCore stand-in, which keeps
 * them in memory and in the Android log.
 */
public class Crashlytics {
    public final CrashlyticsCore core;

    public Crashlytics(Answers answers, Beta beta, CrashlyticsCore core) {
        this.core = core;
    }

    /** The started kit; IllegalStateException when Fabric holds none. */
    public static Crashlytics getInstance() {
        Crashlytics kit = Fabric.getKit(Crashlytics.class);
        if (kit == null) {
            throw new IllegalStateException("Fabric holds no Crashlytics kit");
        }
        return kit;
    }

    public static void setInt(String key, int value) {
        getInstance().core.setInt(key, value);
    }

    public static void setString(String key, String value) {
        getInstance().core.setString(key, value);
    }

    public static void logException(Throwable throwable) {
        getInstance().core.logException(throwable);
    }
}
