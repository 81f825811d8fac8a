package com.base.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service: tracked events are kept in memory, in order, and written to
 * the Android log with the application id given at set-up; nothing is sent.
 */
public final class Analytics {
    public static String applicationId;
    public static final List<AnalyticsEvent> events = new ArrayList<>();

    private Analytics() {
    }

    public static void init(Context context, String applicationId) {
        Analytics.applicationId = applicationId;
    }

    public static void track(AnalyticsEvent event) {
        events.add(event);
        Log.i("Analytics", applicationId + ": " + event.name);
    }
}
