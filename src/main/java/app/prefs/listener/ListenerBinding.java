package app.prefs.listener;

import app.prefs.PrefsStore;
import app.sync.JsonChannel;

import c.d.b.q;

/**
 * Sends changes of one synced key to a channel, using this binding's converter.
 */
public class ListenerBinding implements PrefsStore.EventListener {
    public final JsonChannel channel;
    public final String key;
    public q converter;

    public ListenerBinding(final JsonChannel channel, final q converter, final String key) {
        this.channel = channel;
        this.converter = converter;
        this.key = key;
    }
}
