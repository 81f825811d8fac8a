/*
 * Two stateless String.format wrappers. The offset formatter rounds to tenths itself before
 * formatting, while the plain one leaves the rounding to %.1f.
 */
package com.base.utils;

import java.util.Locale;

/**
 * Frequencies to one decimal, as the pitch bar moves in 0.1 Hz steps, with a dot in any language.
 */
public final class FrequencyFormatter {
    private FrequencyFormatter() {
    }

    public static String frequency(float hz) {
        return String.format(Locale.US, "%.1f Hz", hz);
    }

    /** Signed: "+0.0 Hz", "-1.2 Hz". Rounded first, so a tiny negative offset reads "+0.0". */
    public static String offset(float hz) {
        // Example: 1.25 Hz becomes round(12.5) = 13, then 1.3, printed as "+1.3 Hz".
        return String.format(Locale.US, "%+.1f Hz", Math.round(hz * 10) / 10f);
    }
}
