/*
 * A constant holder; the private constructor prevents instances.
 */
package com.base.utils;

public final class AppConfig {
    public static final String PREFERENCES = "tanpura_preferences";

    private AppConfig() {
    }
}
