/*
 * Checks what TanpuraApplication's start does, with Robolectric creating the application before
 * each test. The start stores the application id and hands it to Analytics, and registers the
 * tanpura with the mixer. It also routes warnings and errors to crash reporting through Timber,
 * and the first screen logs a launch event.
 */
package com.alsavik.tanpura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import app.prefs.AppContext;

import com.alsavik.saaz.AudioMixer;
import com.alsavik.utils.AppKeys;
import com.base.analytics.Analytics;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @After
    public void uproot() {
        // Timber's trees are process-wide, so the trees each start plants are removed; otherwise
        // later tests would log twice.
        Timber.uprootAll();
    }

    @Test
    public void startWritesTheApplicationIdOnceAndRegistersTheTanpura() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TanpuraApplication);
        assertTrue(AudioMixer.ALL.contains(Saazs.TANPURA));
        assertEquals("com.example.tanpura", AppContext.getPref(AppKeys.APPLICATION_ID, null));
        assertEquals("com.example.tanpura", Analytics.applicationId);
        // Running onCreate again after a different id is stored leaves that id in place, so the id
        // is written only when absent.
        AppContext.store(AppKeys.APPLICATION_ID).put(AppKeys.APPLICATION_ID, "kept");
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("kept", AppContext.getPref(AppKeys.APPLICATION_ID, null));
    }

    @Test
    public void warningsReachCrashReportingAndInfoDoesNot() {
        CrashlyticsCore core = Fabric.getKit(Crashlytics.class).core;
        IllegalStateException failure = new IllegalStateException("boom");
        // A warning with a throwable sets the priority, tag and message keys and records the
        // throwable itself.
        Timber.tag("Player").w(failure, "no sound");
        Map<String, String> keys = core.keys;
        assertEquals(String.valueOf(Log.WARN), keys.get("priority"));
        assertEquals("Player", keys.get("tag"));
        assertTrue(keys.get("message").startsWith("no sound"));
        assertTrue(core.exceptions.contains(failure));
        // An error without a throwable still records an exception that carries the message.
        Timber.e("no exception");
        int reported = core.exceptions.size();
        assertEquals("no exception", core.exceptions.get(reported - 1).getMessage());
        // Info and debug add no exception and leave the keys as the last error set them.
        Timber.i("info");
        Timber.d("debug");
        assertEquals(reported, core.exceptions.size());
        assertEquals("no exception", keys.get("message"));
    }

    @Test
    public void openingTheScreenTracksAppLaunched() {
        Robolectric.buildActivity(TanpuraActivity.class).setup();
        // Only the latest event is checked, so other events logged at start do not matter.
        assertEquals("APP_LAUNCHED", Analytics.events.get(Analytics.events.size() - 1).name);
    }
}
