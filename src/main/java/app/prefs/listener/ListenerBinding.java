/*
 * Holds a channel, a Gson converter and a key name; PrefsStore.put matches the name against a
 * key's synced names before sending JSON payloads on the channel.
 */
package app.prefs.listener;

import app.prefs.PrefsStore;
import app.sync.JsonChannel;

import com.google.gson.Gson;

public class ListenerBinding implements PrefsStore.EventListener {
    public final JsonChannel channel;
    public final String key;
    public Gson converter;

    public ListenerBinding(final JsonChannel channel, final Gson converter, final String key) {
        this.channel = channel;
        this.converter = converter;
        this.key = key;
    }
}
