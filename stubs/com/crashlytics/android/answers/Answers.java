package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers kit; nothing is called on it.
 */
public class Answers {
}
