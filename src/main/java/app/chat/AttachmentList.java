package app.chat;

import b4.m_2;

import app.core5.e_2;

import td.f_2;
import td.g_2;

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
        addJavaScriptProperty(name, g_2.F(value));
    }

    public void addJavaScriptProperty(String name, f_2 value) {
        // A null value is serialized as g_2.c.
        g_2 json = value != null ? value.i() : g_2.c;
        // Locale.ROOT keeps the format locale-independent. The result is a script that defines a
        // getter returning the JSON literal.
        String script = String.format(Locale.ROOT, "_UAirship.%s = function(){return %s;};", name, json.x(Boolean.FALSE));
        items.add(script);
    }

    /**
     * Returns entry.b of the first entry whose type entry.a is cls or a supertype of it, so the
     * order of entries decides which one wins. Returns null when none match.
     */
    public synchronized m_2 findHandler(Class cls) {

        int count = items.size();
        for (int i = 0; i < count; i++) {
            e_2 entry = (e_2) items.get(i);
            if (entry.a.isAssignableFrom(cls)) {
                return entry.b;
            }
        }

        return null;
    }

    public void addFromJson(JSONArray tmpMessageArray) {
        for (int j = 0; j < tmpMessageArray.length(); j++) {
            try {
                Attachment a = new Attachment(tmpMessageArray.getJSONObject(j));
                items.add(a);
            } catch (JSONException e) {
                e.printStackTrace();
                // Stops at the first unreadable element; the elements before it stay added.
                break;
            }
        }
    }

    /**
     * Writes only each attachment's uuid, unlike Attachment.toJson.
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
