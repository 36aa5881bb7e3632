package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The chat SDK's server (threads, messages, attachments) as the SDK's requests call it:
 * https://HOST/1.0/PATH with the session's JWT in the X-DML-JWT header (or, for attachments, the jwt parameter), signed with the API
 * secret of data/chat.json. Conversations are kept per user (the JWT's userId); a posted message
 * is stored in its thread (made on first use) and answered by the agent.
 */
public final class ChatEndpoints {

    private ChatEndpoints() {
    }

    public static void register(Backend b) {
        JsonObject data = b.data("chat");

        b.route("/1.0/threads", req -> {
            JsonObject user = user(data, req);
            if (user == null) return unauthorized();
            JsonArray threads = new JsonArray();
            for (JsonElement t : user.getAsJsonArray("threads")) {
                JsonObject thread = t.getAsJsonObject();
                JsonArray messages = thread.getAsJsonArray("messages");
                JsonObject summary = new JsonObject();
                summary.add("uuid", thread.get("uuid"));
                summary.add("agent_name", thread.get("agent_name"));
                summary.add("closed", thread.get("closed"));
                int unread = 0;
                for (JsonElement m : messages) {
                    if (!m.getAsJsonObject().has("read_at")) unread++;
                }
                summary.addProperty("unread_count", unread);
                if (messages.size() > 0) {
                    JsonObject last = messages.get(messages.size() - 1).getAsJsonObject();
                    summary.add("last_message_sender", last.get("sender"));
                    summary.add("last_message_text", last.get("text"));
                    summary.add("last_message_at", last.get("date"));
                }
                threads.add(summary);
            }
            JsonObject answer = new JsonObject();
            answer.add("threads", threads);
            return Backend.Reply.json(200, answer);
        });

        b.route("/1.0/messages", req -> {
            JsonObject user = user(data, req);
            if (user == null) return unauthorized();
            if (req.method.equals("POST")) {
                JsonObject posted = req.json();
                String text = posted.has("text") ? posted.get("text").getAsString().trim() : "";
                JsonArray attachments = posted.has("attachments") ? posted.getAsJsonArray("attachments") : new JsonArray();
                if (text.isEmpty() && attachments.size() == 0 && !posted.has("location")) {
                    return Backend.Reply.json(422, JsonParser.parseString("{\"error\":\"empty message\",\"status\":\"422\"}"));
                }
                JsonObject thread = thread(data, user, posted.has("threadUuid") ? posted.get("threadUuid").getAsString() : null);
                if (thread.get("closed").getAsBoolean()) {
                    return Backend.Reply.json(409, JsonParser.parseString("{\"error\":\"thread closed\",\"status\":\"409\"}"));
                }
                long now = System.currentTimeMillis() / 1000;
                JsonObject stored = posted.deepCopy();
                stored.remove("local_is_read");
                stored.addProperty("date", now);
                stored.addProperty("synced_with_server", true);
                stored.addProperty("threadUuid", thread.get("uuid").getAsString());
                stored.addProperty("read_at", now);
                JsonArray kept = new JsonArray();
                for (JsonElement a : attachments) {
                    JsonObject attachment = a.getAsJsonObject().deepCopy();
                    String uuid = attachment.get("uuid").getAsString();
                    // the SDK appends "?jwt=TOKEN" to an attachment's URL, so the URL names it in its path
                    attachment.addProperty("dataURL", "https://" + req.header("Host") + "/1.0/attachments/" + uuid);
                    b.route("/1.0/attachments/" + uuid, get -> attachment(data, get, uuid));
                    attachment.addProperty("syncedWithServer", true);
                    if (attachment.has("data")) {
                        data.getAsJsonObject("attachments_data").addProperty(uuid, attachment.get("data").getAsString());
                        attachment.remove("data");
                        attachment.addProperty("length", Base64.getMimeDecoder().decode(data.getAsJsonObject("attachments_data").get(uuid).getAsString()).length);
                    }
                    attachment.remove("thumbnail");
                    kept.add(attachment);
                }
                stored.add("attachments", kept);
                JsonArray messages = thread.getAsJsonArray("messages");
                messages.add(stored);
                // the SDK sends its messages' userName empty: the signed JWT names the user
                JsonElement name = claims(data, req).get("userName");
                JsonObject reply = new JsonObject();
                reply.addProperty("uuid", java.util.UUID.randomUUID().toString());
                reply.addProperty("sender", "agent");
                reply.addProperty("userName", data.get("agent_name").getAsString());
                reply.addProperty("text", kept.size() > 0
                        ? "Merci, nous avons bien reçu votre pièce jointe (" + kept.size() + ")."
                        : "Merci" + (name == null ? "" : " " + name.getAsString()) + ", nous avons bien reçu votre message : « " + text + " ».");
                reply.addProperty("date", now + 1);
                reply.addProperty("threadUuid", thread.get("uuid").getAsString());
                reply.add("attachments", new JsonArray());
                messages.add(reply);
                JsonArray answered = new JsonArray();
                answered.add(stored);
                answered.add(reply);
                JsonObject answer = new JsonObject();
                answer.add("messages", answered);
                return Backend.Reply.json(200, answer);
            }
            long since = req.param("since") == null ? 0 : Long.parseLong(req.param("since"));
            long before = req.param("before") == null ? 0 : Long.parseLong(req.param("before"));
            int limit = req.param("limit") == null ? 20 : Integer.parseInt(req.param("limit"));
            JsonArray selected = new JsonArray();
            for (JsonElement t : user.getAsJsonArray("threads")) {
                JsonObject thread = t.getAsJsonObject();
                if (req.param("thread") != null && !req.param("thread").equals(thread.get("uuid").getAsString())) continue;
                for (JsonElement m : thread.getAsJsonArray("messages")) {
                    JsonObject message = m.getAsJsonObject();
                    long date = message.get("date").getAsLong();
                    if (date > since && (before == 0 || date < before)) {
                        JsonObject copy = message.deepCopy();
                        copy.addProperty("threadUuid", thread.get("uuid").getAsString());
                        copy.add("threadClosed", thread.get("closed"));
                        selected.add(copy);
                        message.addProperty("read_at", System.currentTimeMillis() / 1000);
                    }
                }
            }
            JsonArray page = new JsonArray();
            for (int i = Math.max(0, selected.size() - limit); i < selected.size(); i++) page.add(selected.get(i));
            JsonObject answer = new JsonObject();
            answer.add("messages", page);
            return Backend.Reply.json(200, answer);
        });

        b.route("/1.0/attachments", req -> attachment(data, req, req.param("uuid")));
    }

    static Backend.Reply attachment(JsonObject data, Backend.Request req, String uuid) throws Exception {
        if (user(data, req) == null) return unauthorized();
        JsonElement bytes = data.getAsJsonObject("attachments_data").get(uuid);
        if (bytes == null) return Backend.Reply.json(404, JsonParser.parseString("{\"error\":\"no such attachment\",\"status\":\"404\"}"));
        return new Backend.Reply(200, "application/octet-stream", Base64.getMimeDecoder().decode(bytes.getAsString()));
    }

    /** The user whose JWT (signed with the API secret) the request carries, made on first use. */
    static JsonObject user(JsonObject data, Backend.Request req) throws Exception {
        JsonObject claims = claims(data, req);
        if (claims == null) return null;
        String id = claims.has("userId") ? claims.get("userId").getAsString() : claims.get("installationId").getAsString();
        JsonObject users = data.getAsJsonObject("users");
        if (!data.has("attachments_data")) data.add("attachments_data", new JsonObject());
        if (!users.has(id)) {
            JsonObject user = new JsonObject();
            user.add("threads", new JsonArray());
            users.add(id, user);
        }
        return users.getAsJsonObject(id);
    }

    /** The claims of the request's JWT, or null when the API secret did not sign it. */
    static JsonObject claims(JsonObject data, Backend.Request req) throws Exception {
        String jwt = req.header("X-DML-JWT") != null ? req.header("X-DML-JWT") : req.param("jwt");
        if (jwt == null || jwt.split("\\.").length != 3) return null;
        String[] parts = jwt.split("\\.");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(hex(data.get("api_secret").getAsString()), "HmacSHA256"));
        String signature = Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII)));
        if (!signature.equals(parts[2])) return null;
        return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static JsonObject thread(JsonObject data, JsonObject user, String uuid) {
        JsonArray threads = user.getAsJsonArray("threads");
        for (JsonElement t : threads) {
            if (uuid == null || t.getAsJsonObject().get("uuid").getAsString().equals(uuid)) return t.getAsJsonObject();
        }
        JsonObject thread = new JsonObject();
        thread.addProperty("uuid", uuid != null ? uuid : java.util.UUID.randomUUID().toString());
        thread.add("agent_name", data.get("agent_name"));
        thread.addProperty("closed", false);
        thread.add("messages", new JsonArray());
        threads.add(thread);
        return thread;
    }

    static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    static Backend.Reply unauthorized() {
        return Backend.Reply.json(401, JsonParser.parseString("{\"error\":\"Expired signature\",\"status\":\"401\"}"));
    }
}
