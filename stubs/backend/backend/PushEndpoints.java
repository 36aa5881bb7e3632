package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The push SDK's server: deployment (service domain of an app key), session ids, logs, user
 * attributes, push tokens, test devices and campaigns. It keeps what the SDK sends per device in
 * the "devices" of data push.json and serves the app's current campaigns from its "campaigns".
 */
public final class PushEndpoints {

    private PushEndpoints() {
    }

    public static void register(Backend backend) {
        JsonObject data = backend.data("push");
        backend.route("/api/deployment", req -> {
            String faid = URLDecoder.decode(req.body.replaceFirst("^FAID=", ""), StandardCharsets.UTF_8);
            JsonObject app = data.getAsJsonObject("apps").getAsJsonObject(faid);
            return app == null ? result(false, null) : result(true, app);
        });
        backend.route("/api/sessionId", req -> {
            JsonObject body = req.json();
            JsonElement deviceId = body.getAsJsonObject("sessionData").get("deviceId");
            if (!isApp(data, body.get("FAID")) || deviceId == null) return result(false, null);
            JsonObject device = device(data, deviceId.getAsString());
            JsonArray sessions = device.getAsJsonArray("sessions");
            String sessionId = device.get("id").getAsString() + "-" + (sessions.size() + 1);
            sessions.add(sessionId);
            JsonObject answer = new JsonObject();
            answer.addProperty("sessionId", sessionId);
            return result(true, answer);
        });
        backend.route("/api/logs", req -> {
            JsonObject body = req.json();
            if (!isApp(data, body.get("FAID"))) return result(false, null);
            JsonObject device = device(data, body.get("deviceId").getAsString());
            for (JsonElement session : body.getAsJsonArray("sessions")) {
                JsonElement sessionId = session.getAsJsonObject().get("sessionId");
                if (sessionId == null || !device.getAsJsonArray("sessions").contains(sessionId)) return result(false, null);
                for (JsonElement log : session.getAsJsonObject().getAsJsonArray("logs")) {
                    device.getAsJsonArray("logs").add(log);
                }
            }
            return result(true, null);
        });
        backend.route("/api/attribute_values", req -> {
            JsonObject body = req.json();
            if (!isApp(data, body.get("api_key"))) return result(false, null);
            JsonObject attributes = device(data, body.get("device_id").getAsString()).getAsJsonObject("attributes");
            for (JsonElement element : body.getAsJsonArray("customer_attribute_values")) {
                JsonObject change = element.getAsJsonObject();
                String key = change.get("attribute_key").getAsString();
                JsonElement value = change.get("attribute_value");
                String action = change.has("action_type") ? change.get("action_type").getAsString() : "";
                if (action.equals("add") || action.equals("remove") || action.equals("empty")) {
                    JsonArray set = attributes.has(key) && attributes.get(key).isJsonArray() ? attributes.getAsJsonArray(key) : new JsonArray();
                    if (action.equals("add") && !set.contains(value)) set.add(value);
                    if (action.equals("remove")) set.remove(value);
                    attributes.add(key, action.equals("empty") ? new JsonArray() : set);
                } else if (value == null || value.isJsonNull()) {
                    attributes.remove(key);
                } else {
                    attributes.add(key, value);
                }
            }
            return result(true, null);
        });
        backend.route("/api/notification", req -> {
            JsonObject body = req.json();
            if (!isApp(data, body.get("FAID"))) return result(false, null);
            JsonObject device = device(data, body.get("deviceId").getAsString());
            device.addProperty("token", body.get("deviceToken").getAsString());
            device.addProperty("optIn", body.get("acceptAlert").getAsBoolean());
            return result(true, null);
        });
        backend.route("/api/user_test_devices/register_device_id", req -> {
            JsonObject testDevice = req.json().getAsJsonObject("user_test_device");
            JsonObject device = device(data, testDevice.get("dvId").getAsString());
            device.addProperty("testToken", testDevice.get("token").getAsString());
            return result(true, null);
        });
        backend.route("/api/campaigns", req -> {
            if (!isApp(data, JsonParser.parseString("\"" + req.param("FAID") + "\""))) return result(false, null);
            long now = System.currentTimeMillis() / 1000;
            JsonObject current = new JsonObject();
            for (String id : data.getAsJsonObject("campaigns").keySet()) {
                JsonObject campaign = data.getAsJsonObject("campaigns").getAsJsonObject(id);
                if (campaign.get("start_date").getAsLong() <= now && now < campaign.get("end_date").getAsLong()) {
                    current.add(id, campaign);
                }
            }
            return result(true, current);
        });
    }

    private static boolean isApp(JsonObject data, JsonElement faid) {
        return faid != null && !faid.isJsonNull() && data.getAsJsonObject("apps").has(faid.getAsString());
    }

    /** What the server keeps for one device, made at its first call. */
    private static synchronized JsonObject device(JsonObject data, String deviceId) {
        JsonObject devices = data.getAsJsonObject("devices");
        if (!devices.has(deviceId)) {
            JsonObject device = new JsonObject();
            device.addProperty("id", deviceId);
            device.add("sessions", new JsonArray());
            device.add("logs", new JsonArray());
            device.add("attributes", new JsonObject());
            devices.add(deviceId, device);
        }
        return devices.getAsJsonObject(deviceId);
    }

    private static Backend.Reply result(boolean success, JsonElement result) {
        JsonObject body = new JsonObject();
        body.addProperty("success", success);
        if (result != null) body.add("result", result);
        return Backend.Reply.json(200, body);
    }
}
