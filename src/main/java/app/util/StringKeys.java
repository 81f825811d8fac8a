/*
 * Concatenates with no separator, so join("ab", "c") and join("a", "bc") give the same key.
 */
package app.util;

public final class StringKeys {
    private StringKeys() {
    }

    /** Joins the parts into one key. */
    public static String join(String... parts) {
        return String.join("", parts);
    }
}
