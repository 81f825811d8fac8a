/*
 * Resolves a color through AppContext.context, so AppContext.init must have run.
 */
package com.base.utils;

import app.prefs.AppContext;

public final class ColorRes {
    private ColorRes() {
    }

    public static int getColor(int colorRes) {
        return AppContext.context.getColor(colorRes);
    }
}
