package com.base.analytics;

/**
 * Stand-in for the analytics service's event: just its name.
 */
public class AnalyticsEvent {
    public final String name;

    public AnalyticsEvent(String name) {
        this.name = name;
    }
}
