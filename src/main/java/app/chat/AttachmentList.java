/*
 * Wraps one untyped list whose element type depends on the methods used: addJavaScriptProperty
 * appends script strings, findHandler reads Pair entries of a class and an Encoder, and
 * addFromJson and toJson handle Attachment objects. Each method casts elements to the type it
 * expects, so an instance holding another kind makes those casts throw ClassCastException.
 */
package app.chat;

import android.util.Pair;

import com.bumptech.glide.load.Encoder;
import com.urbanairship.json.JsonSerializable;
import com.urbanairship.json.JsonValue;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AttachmentList {

    public final ArrayList items;

    public AttachmentList(int kind) {
        items = new ArrayList();
    }

    public AttachmentList(ArrayList items) {
        this.items = items;
    }

    public void addJavaScriptString(String name, String value) {
        addJavaScriptProperty(name, JsonValue.wrap(value));
    }

    public void addJavaScriptProperty(String name, JsonSerializable value) {
        // A null value is serialized as JsonValue.NULL.
        JsonValue json = value != null ? value.toJsonValue() : JsonValue.NULL;
        // For example addJavaScriptString("id", "abc") appends _UAirship.id = function(){return
        // "abc";}; so the generated function returns the stored JSON value.
        String script = String.format(Locale.ROOT, "_UAirship.%s = function(){return %s;};", name, json.toString(false));
        items.add(script);
    }

    /**
     * Returns entry.second of the first entry whose type entry.first is cls or a supertype of it, so the
     * order of entries decides which one wins. Returns null when none match.
     */
    public synchronized Encoder findHandler(Class cls) {

        int count = items.size();
        for (int i = 0; i < count; i++) {
            Pair entry = (Pair) items.get(i);
            if (((Class) entry.first).isAssignableFrom(cls)) {
                return (Encoder) entry.second;
            }
        }

        return null;
    }

    /**
     * Stops at the first element that is not a JSON object and keeps the attachments added before
     * it; Attachment's constructor catches its own parse errors.
     */
    public void addFromJson(JSONArray tmpMessageArray) {
        for (int j = 0; j < tmpMessageArray.length(); j++) {
            try {
                Attachment a = new Attachment(tmpMessageArray.getJSONObject(j));
                items.add(a);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Writes only each attachment's uuid, so the result cannot rebuild the attachments.
     */
    public JSONArray toJson() {
        JSONArray a = new JSONArray();
        for (Attachment ma : (ArrayList<Attachment>) this.items) {
            JSONObject o = new JSONObject();
            try {
                o.put("uuid", ma.uuid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            a.put(o);
        }
        return a;
    }

}
