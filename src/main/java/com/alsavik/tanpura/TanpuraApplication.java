/*
 * Sets up process-wide services once at start: crash reporting through Fabric with Crashlytics, a
 * Timber tree that forwards logs to it, the preference store, analytics and Saazs. AppContext.init
 * runs before the first preference access. The application ID is written only when no value is
 * stored, so it is seeded on first run and never overwritten here.
 */
package com.alsavik.tanpura;

import android.app.Application;
import android.util.Log;

import com.base.utils.AppConfig;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.beta.Beta;
import com.crashlytics.android.core.CrashlyticsCore;
import app.prefs.AppContext;
import app.prefs.PrefsStore;

import com.alsavik.utils.AppKeys;

import io.fabric.sdk.android.Fabric;

import timber.log.Timber;

public class TanpuraApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics(new Answers(),
                new Beta(), new CrashlyticsCore(1.0F, null, null, false)));
        Timber.plant(new CrashlyticsTree());
        AppContext.init(getApplicationContext(), AppConfig.PREFERENCES);
        PrefsStore applicationIdPrefsStore = AppContext.store(AppKeys.APPLICATION_ID);
        if (!applicationIdPrefsStore.contains(AppKeys.APPLICATION_ID)) {
            applicationIdPrefsStore.put(AppKeys.APPLICATION_ID, "com.example.tanpura");
        }
        AnalyticsUtils.init(this);
        Saazs.init();

    }

    /**
     * Forwards remaining priorities to Crashlytics: priority, tag and message are set as keys,
     * then a non-fatal exception is logged. When no throwable is given, the message is wrapped in
     * a new Exception.
     */
    private static final class CrashlyticsTree extends Timber.Tree {
        public static final String CRASHLYTICS_KEY_PRIORITY = "priority";
        public static final String CRASHLYTICS_KEY_TAG = "tag";
        public static final String CRASHLYTICS_KEY_MESSAGE = "message";

        @Override
        public void log(int priority, String tag, String message, Throwable throwable) {
            // Verbose, debug and info logs are not reported
            if (!(priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO)) {
                Crashlytics.setInt(CRASHLYTICS_KEY_PRIORITY, priority);
                Crashlytics.setString(CRASHLYTICS_KEY_TAG, tag);
                Crashlytics.setString(CRASHLYTICS_KEY_MESSAGE, message);

                if (throwable == null) {
                    Crashlytics.logException(new Exception(message));
                } else {
                    Crashlytics.logException(throwable);
                }
            }
        }
    }

}
