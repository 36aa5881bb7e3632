/*
 * Carrefour endpoints that Backend.start() registers by calling register(Backend). Every handler
 * except cgu first resolves the line from the session token and answers code 331 when there is
 * none. Every reply has HTTP status 200, and the application code (200, 400, 401 or 331) goes in
 * the header of the JSON. scan decodes the hex QR data into a ticket code. Both scan and
 * degradedTicket go through ticket(), which marks the ticket used_by the line, puts it at the
 * front of the member's history and adds its gain to the wallet in data("money"), so a ticket
 * changes both data sets. A line has a member record only after a valid form/submit.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * The Carrefour loyalty program of the backend stand-in (data("carrefour")): its index (intro,
 * sign-up form, carousel, history), the sign-up, the stores, the tickets scanned by QR code or
 * typed by hand (each ticket counts once, its gain credited to the line's wallet), the terms and
 * the help page. Members are kept by line under "members", with their answers and their history.
 */
public final class CarrefourEndpoints {

    private CarrefourEndpoints() {
    }

    public static void register(Backend b) {
        b.route("carrefour/index", req -> {
            String msisdn = b.lineOf(req);
            if (msisdn == null) return expired();
            JsonObject data = b.data("carrefour");
            JsonObject member = member(b, msisdn);
            JsonArray history = member == null ? new JsonArray() : member.getAsJsonArray("history");
            JsonObject body = new JsonObject();
            body.add("strings", data.get("strings"));
            body.add("form_data", data.get("form_data"));
            body.addProperty("show_form", member == null);
            body.add("sliders", data.get("sliders"));
            body.add("carousels", data.get("carousels"));
            body.add("history", history);
            body.addProperty("history_nb", 5);
            body.addProperty("show_more_history", history.size() > 5);
            // a line that has not joined sees the intro first, as does one asking for it
            String tag = member == null || "tutorial".equals(req.param("tag")) ? "tutorial" : "";
            return reply(200, "OK", tag, body);
        });
        b.route("carrefour/form/submit", req -> {
            String msisdn = b.lineOf(req);
            if (msisdn == null) return expired();
            JsonObject form = b.data("carrefour").getAsJsonObject("form_data");
            String gender = req.param("gender");
            if (!("M".equals(gender) || "F".equals(gender)) || !hasCode(form.getAsJsonArray("family_situation"), req.param("family_situation"))
                    || !hasCode(form.getAsJsonArray("age_range"), req.param("age_range"))) {
                return reply(400, "Veuillez répondre à toutes les questions.", null, new JsonObject());
            }
            JsonObject member = new JsonObject();
            member.addProperty("gender", gender);
            member.addProperty("family_situation", req.param("family_situation"));
            member.addProperty("age_range", req.param("age_range"));
            member.add("history", new JsonArray());
            b.data("carrefour").getAsJsonObject("members").add(msisdn, member);
            return reply(200, "Votre inscription est enregistrée.", null, new JsonObject());
        });
        b.route("carrefour/stores", req -> {
            if (b.lineOf(req) == null) return expired();
            JsonObject data = b.data("carrefour");
            JsonObject infos = new JsonObject();
            infos.add("stores", data.get("stores"));
            return reply(200, "OK", null, body(infos, data.get("stores_strings")));
        });
        b.route("carrefour/scan", req -> {
            String msisdn = b.lineOf(req);
            if (msisdn == null) return expired();
            String code = decodeQr(req.param("qr_content"));
            return ticket(b, msisdn, "qr", code, "scan_strings");
        });
        b.route("carrefour/degradedTicket", req -> {
            String msisdn = b.lineOf(req);
            if (msisdn == null) return expired();
            JsonObject ticket = find(b, "id", req.param("ticket_id"));
            if (ticket != null && !ticket.get("store").getAsString().equals(req.param("store_code"))) {
                return reply(400, "Ce ticket ne provient pas du magasin choisi.", null, new JsonObject());
            }
            return ticket(b, msisdn, "id", req.param("ticket_id"), "degraded_strings");
        });
        b.route("cgu", req -> {
            JsonObject cgu = b.data("carrefour").getAsJsonObject("cgu");
            JsonObject infos = new JsonObject();
            infos.add("title", cgu.get("title"));
            infos.add("html_content", cgu.get("html_content"));
            return reply(200, "OK", null, body(infos, cgu.get("strings")));
        });
        b.route("htmlDescription", req -> {
            if (b.lineOf(req) == null) return expired();
            JsonObject infos = new JsonObject();
            infos.add("html_content", b.data("carrefour").getAsJsonObject("help").get(String.valueOf(req.param("tag"))));
            return reply(infos.get("html_content") == null ? 400 : 200, "OK", null, body(infos, null));
        });
    }

    /** Credits the member with the ticket found by this field, once; 401 when it was already counted. */
    private static Backend.Reply ticket(Backend b, String msisdn, String field, String value, String strings) {
        JsonObject member = member(b, msisdn);
        if (member == null) return reply(400, "Inscrivez-vous d'abord au programme.", null, new JsonObject());
        JsonObject ticket = find(b, field, value);
        if (ticket == null) return reply(400, "Ce ticket n'est pas reconnu.", null, new JsonObject());
        JsonObject data = b.data("carrefour");
        JsonObject infos = new JsonObject();
        if (ticket.has("used_by")) {
            infos.addProperty("msg", "Ce ticket a déjà été utilisé.");
            infos.addProperty("message", "Ce ticket a déjà été utilisé.");
            return reply(401, "Ce ticket a déjà été utilisé.", null, body(infos, data.get(strings)));
        }
        ticket.addProperty("used_by", msisdn);
        String store = storeName(data, ticket.get("store").getAsString());
        JsonObject entry = new JsonObject();
        entry.add("date", ticket.get("date"));
        entry.addProperty("store", store);
        entry.add("gained", ticket.get("gained"));
        entry.addProperty("complete", true);
        entry.add("articles", ticket.get("articles"));
        JsonArray history = new JsonArray();
        history.add(entry);
        history.addAll(member.getAsJsonArray("history"));
        member.add("history", history);
        credit(b, msisdn, ticket.get("gained").getAsDouble(), store);
        infos.addProperty("message", "Félicitations ! Vous avez gagné " + ticket.get("gained").getAsString() + " DH.");
        infos.add("date", ticket.get("date"));
        infos.addProperty("store", store);
        infos.add("gained", ticket.get("gained"));
        infos.add("articles", ticket.get("articles"));
        return reply(200, "OK", null, body(infos, data.get(strings)));
    }

    /**
     * The text of a QR code from its raw data bytes as hex (what the scanner sends): the segments
     * in numeric, alphanumeric or byte mode of a code of version 1 to 9.
     */
    static String decodeQr(String hex) {
        if (hex == null || hex.length() % 2 != 0) return null;
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        int[] pos = {0};
        StringBuilder text = new StringBuilder();

        byte[] data = bytes;
        while (pos[0] + 4 <= data.length * 8) {
            int mode = bits(data, pos, 4);
            if (mode == 1) {
                for (int n = bits(data, pos, 10); n > 0; n -= 3) {
                    int width = n >= 3 ? 10 : n == 2 ? 7 : 4;
                    text.append(String.format("%0" + Math.min(n, 3) + "d", bits(data, pos, width)));
                }
            } else if (mode == 2) {
                String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:";
                for (int n = bits(data, pos, 9); n > 0; n -= 2) {
                    if (n >= 2) {
                        int pair = bits(data, pos, 11);
                        text.append(alphabet.charAt(pair / 45)).append(alphabet.charAt(pair % 45));
                    } else {
                        text.append(alphabet.charAt(bits(data, pos, 6)));
                    }
                }
            } else if (mode == 4) {
                int n = bits(data, pos, 8);
                byte[] chars = new byte[n];
                for (int i = 0; i < n; i++) chars[i] = (byte) bits(data, pos, 8);
                text.append(new String(chars, StandardCharsets.UTF_8));
            } else {
                break;
            }
        }
        return text.toString();
    }

    private static int bits(byte[] data, int[] pos, int count) {
        int value = 0;
        for (int i = 0; i < count; i++, pos[0]++) {
            int bit = pos[0] < data.length * 8 ? (data[pos[0] / 8] >> (7 - pos[0] % 8)) & 1 : 0;
            value = (value << 1) | bit;
        }
        return value;
    }

    /** The gain goes to the line's wallet (money's data: "wallets" by msisdn, balance and history). */
    private static void credit(Backend b, String msisdn, double gained, String store) {
        JsonObject wallets = b.data("money").getAsJsonObject("wallets");
        if (!wallets.has(msisdn)) {
            JsonObject wallet = new JsonObject();
            wallet.addProperty("balance", 0);
            wallet.add("history", new JsonArray());
            wallets.add(msisdn, wallet);
        }
        JsonObject wallet = wallets.getAsJsonObject(msisdn);
        wallet.addProperty("balance", wallet.get("balance").getAsDouble() + gained);
        JsonObject entry = new JsonObject();
        entry.addProperty("description", "Gain Carrefour (" + store + ")");
        entry.addProperty("date", java.time.LocalDate.now().toString());
        entry.addProperty("msisdn", msisdn);
        entry.addProperty("price", gained);
        entry.addProperty("price_currency", "DH");
        entry.addProperty("icon", "IN");
        wallet.getAsJsonArray("history").add(entry);
    }

    private static JsonObject member(Backend b, String msisdn) {
        JsonObject data = b.data("carrefour");
        if (!data.has("members")) data.add("members", new JsonObject());
        return data.getAsJsonObject("members").getAsJsonObject(msisdn);
    }

    private static JsonObject find(Backend b, String field, String value) {
        for (JsonElement t : b.data("carrefour").getAsJsonArray("tickets")) {
            if (t.getAsJsonObject().get(field).getAsString().equals(value)) return t.getAsJsonObject();
        }
        return null;
    }

    private static String storeName(JsonObject data, String code) {
        for (JsonElement s : data.getAsJsonArray("stores")) {
            if (s.getAsJsonObject().get("code").getAsString().equals(code)) return s.getAsJsonObject().get("name").getAsString();
        }
        return code;
    }

    private static boolean hasCode(JsonArray choices, String code) {
        for (JsonElement c : choices) {
            if (c.getAsJsonObject().get("code").getAsString().equals(code)) return true;
        }
        return false;
    }

    private static JsonObject body(JsonObject infos, JsonElement strings) {
        JsonObject body = new JsonObject();
        body.add("infos", infos);
        if (strings != null) body.add("strings", strings);
        return body;
    }

    private static Backend.Reply expired() {
        return reply(331, "Votre session a expiré, veuillez vous reconnecter.", null, null);
    }

    /** Carrefour answers: {"header":{"code" (a number),"message","tag"},"body":...}. */
    private static Backend.Reply reply(int code, String message, String tag, JsonObject body) {
        JsonObject header = new JsonObject();
        header.addProperty("code", code);
        header.addProperty("message", message);
        if (tag != null) header.addProperty("tag", tag);
        JsonObject answer = new JsonObject();
        answer.add("header", header);
        if (body != null) answer.add("body", body);
        return Backend.Reply.json(200, answer);
    }
}
