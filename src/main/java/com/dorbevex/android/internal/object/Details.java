/*
 * Holds the details attached to an event as either a JSON object or a raw string, and converts
 * them for storage and for requests. forStorage wraps the value in a {TYPE, DETAILS} envelope
 * whose TYPE is JSON or STRING, and buildFromFAJSON reads that envelope back into a new instance.
 * forRequest, forStorage and getRawDataLength all prefer jsonData over data when both could apply.
 * When neither field is set, forRequest returns null and getRawDataLength returns -1.
 */
package com.dorbevex.android.internal.object;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.utils.Ln;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Details {
    private static final String TYPE = "TYPE";
    private static final String KEY_DETAILS = "DETAILS";
    private static final String TYPE_STRING = "STRING";
    private static final String TYPE_JSON = "JSON";

    private static final String TAG = DorbeVex.class.getName();

    /**
     * Raw-string form; read only when jsonData is null.
     */
    private String data;
    private JSONObject jsonData;

    /**
     * Leaves both fields null, so the instance acts as empty: forRequest returns null.
     */
    private Details() {
    }

    /**
     * Constructor with details as Map.
     *
     * @param details
     */
    public Details(final Map<String, ?> details) {

        // Null values are accepted, but any value outside the listed simple types rejects the
        // whole map.
        if (details != null) {
            for (Object object : details.values()) {
                if (object == null || object instanceof String || object instanceof Integer || object instanceof Date
                    || object instanceof Boolean
                    || object instanceof Float
                    || object instanceof Double) {
                    // it's ok to store those types
                } else {
                    Ln.e(TAG, "Invalid value in details map, only simples types allowed : " + object + "\n"
                        + " This detail will not be logged.");
                    // The early return leaves jsonData null, so a map holding, for example, a List
                    // value gives getRawDataLength of -1 instead of partial details.
                    return;
                }
            }
        }

        // A null map still yields an empty object, so forRequest returns {} and getRawDataLength
        // returns 2.
        this.jsonData = details == null ? new JSONObject() : new JSONObject(details);
    }

    /**
     * constructor with details as raw String.
     *
     * @param data
     */
    public Details(final String data) {
        this.data = data;
    }

    /**
     * constructor with details as JSONObject.
     *
     * @param data
     */
    public Details(final JSONObject data) {
        this.jsonData = data;
    }

    /**
     * Constructor with details as String and single key/value.
     *
     * @param key
     * @param value
     */
    public Details(final String key, final Object value) {
        this.jsonData = new JSONObject();

        try {
            // If put throws, jsonData stays an empty object rather than null.
            this.jsonData.put(key, value);
        } catch (JSONException exception) {
            Ln.e(TAG, "error trying to create details for " + key + ":" + value + "\n"
                + " will drop this detail");
        }
    }

    /**
     * Build a details from the FA format.
     * <p/>
     * <p>
     * <ul>
     * <li><strong>STRING</strong> for raw string</li>
     * <li><strong>JSON</strong> for JSON.</li>
     * </ul>
     * </p>
     *
     * @param jsonDetails may be <code>null</code>
     * @return never <code>null</code>
     */
    public static Details buildFromFAJSON(final String jsonDetails) {
        // Null or empty input returns an empty instance with both fields null.
        if (jsonDetails == null || "".equals(jsonDetails)) {
            return new Details();
        }

        try {
            final JSONObject root = new JSONObject(jsonDetails);
            // getString throws when TYPE is absent, which is handled by the catch below.
            final String type = root.getString(TYPE);

            if (TYPE_JSON.equals(type)) {
                // optJSONObject gives null when DETAILS is missing or not an object, which leaves
                // this instance empty.
                return new Details(root.optJSONObject(KEY_DETAILS));
            } else if (TYPE_STRING.equals(type)) {
                // optString gives an empty string when DETAILS is missing.
                return new Details(root.optString(KEY_DETAILS));
            } else {
                Ln.e(TAG, "Unable to deserialize JSON details, unknown type : " + jsonDetails);
            }
        } catch (JSONException jsonException) {
            Ln.e(TAG, "Unable to deserialize JSON details, error during parsing : " + jsonDetails, jsonException);
        }

        return new Details();
    }

    public int getRawDataLength() {
        if (forRequest() == null) {
            return -1;
        }

        try {
            // Counts UTF-8 bytes of the compact string form; for {"a":1} the result is 7.
            return forRequest().toString().getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException exception) {
            throw new RuntimeException(exception); // should not happen
        }
    }

    /**
     * return the json object details as string.
     *
     * @return
     */
    public String forStorage() {
        final JSONObject jsonObject = new JSONObject();
        try {
            if (jsonData != null) {
                // Writes the same envelope that buildFromFAJSON parses, so stored details can be
                // rebuilt.
                jsonObject.put(TYPE, TYPE_JSON);
                jsonObject.put(KEY_DETAILS, jsonData);
            } else {
                jsonObject.put(TYPE, TYPE_STRING);
                jsonObject.put(KEY_DETAILS, data);
            }
        } catch (JSONException executor) {
            // should never happen
            Ln.e(TAG, "error during detail serialization for will drop this detail : " + jsonData + " or " + data);
        }

        return jsonObject.toString();
    }

    public Object forRequest() {
        if (jsonData != null) {
            return jsonData;
        } else {
            return data;
        }
    }

    public String getData() {
        return this.data;
    }

    @Override
    public String toString() {
        // Delegates to forStorage, so logging an instance prints its storage envelope.
        return forStorage();
    }
}
