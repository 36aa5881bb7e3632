/*
 * Holds a geographic point with an optional address and distance, read from and written to JSON
 * under the keys "lat", "lng", "d" and "address".
 */
package app.chat;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class Location2 implements Serializable {

    public double latitude;
    public double longitude;
    public float distance;
    public String address;

    public Location2(JSONObject o) {
        try {
            if (o.has("address")) address = o.getString("address");
            // Values are read as strings and parsed, so both JSON numbers and numeric strings
            // work, which lets output from toJson be read back. A non-numeric string throws
            // NumberFormatException, which this catch does not handle.
            if (o.has("d")) distance = Float.valueOf(o.getString("d"));
            if (o.has("lat")) latitude = Double.valueOf(o.getString("lat"));
            if (o.has("lng")) longitude = Double.valueOf(o.getString("lng"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Location2() {
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("address", address);
            o.put("d", distance);
            o.put("lat", latitude);
            o.put("lng", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public String toString() {
        return this.address + " (" + latitude + ", " + longitude + ")";
    }
}
