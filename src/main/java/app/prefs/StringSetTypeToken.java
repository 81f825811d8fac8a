package app.prefs;

import com.google.gson.reflect.TypeToken;

import java.util.Set;

/**
 * Type literal for a set of strings.
 */
public final class StringSetTypeToken extends TypeToken<Set<String>> {
}
