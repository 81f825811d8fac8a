package app.prefs;

import java.util.Set;

/**
 * Type literal for a set of strings.
 */
public final class StringSetTypeToken extends c.d.b.c.a_2<Set<String>> {
}
