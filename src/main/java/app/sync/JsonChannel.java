/*
 * A single-method interface, so tests pass a list's add method as a channel.
 */
package app.sync;

import org.json.JSONObject;

/**
 * Where a ListenerBinding sends the payload of a synced put.
 */
public interface JsonChannel {
    void send(JSONObject payload);
}
