/*
 * Reads the stored application id through AppContext and passes it to Analytics, so
 * AppContext.init must have run; the app-start test shows the id is stored by then.
 */
package com.alsavik.tanpura;

import android.app.Application;

import app.prefs.AppContext;

import com.alsavik.utils.AppKeys;
import com.base.analytics.Analytics;

public final class AnalyticsUtils {
    private AnalyticsUtils() {
    }

    /** Sets analytics up for this app with the stored application id. */
    public static void init(Application application) {
        Analytics.init(application, AppContext.store(AppKeys.APPLICATION_ID).get(AppKeys.APPLICATION_ID));
    }
}
