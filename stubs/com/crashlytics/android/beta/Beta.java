package com.crashlytics.android.beta;

/**
 * Stand-in for the Beta kit; nothing is called on it.
 */
public class Beta {
}
