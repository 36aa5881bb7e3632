/*
 * protocol is fixed when built, while statusCode and reasonPhrase stay writable for the caller;
 * each subclass decides how addAttributes writes them into the event JSON.
 */
package network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The outcome of one network request (protocol, status code, reason phrase) that subclasses add
 * to an event's JSON as attributes.
 */
public abstract class BaseAttributes {
    public final String protocol;
    public int statusCode;
    public String reasonPhrase;

    protected BaseAttributes(String protocol) {
        this.protocol = protocol;
    }

    public abstract JSONObject addAttributes(JSONObject value) throws JSONException;
}
