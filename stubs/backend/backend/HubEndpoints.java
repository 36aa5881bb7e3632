package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The hub's endpoints of the backend stand-in: version check, login (with a number or an account's
 * e-mail, or as a guest), account information and balance, switching and removing lines, push
 * registration and the widget's calls. Accounts and lines are in data/accounts.json; a session
 * token stands for one line ("guest" for a guest, "account:EMAIL" while a line is to be chosen).
 * Mobile Connect is a sign-in service that isn't rebuilt: it always refuses.
 */
public final class HubEndpoints {

    private static final String SESSION_EXPIRED = "Votre session a expiré, veuillez vous reconnecter";

    private HubEndpoints() {
    }

    public static void register(Backend b) {
        JsonObject data = b.data("accounts");
        b.route("/api/backend/version/control", req -> version(data, req));
        b.route("sso/login", req -> login(b, data, req));
        b.route("sso/login-guest", req -> Backend.ok(info(data, null, b.openSession("guest"))));
        b.route("sso/login-mc", req -> Backend.answer(403, "La connexion Mobile Connect n'est pas disponible", null));
        b.route("sso/mobile-connect", req -> Backend.Reply.html("<html><body><p>La connexion Mobile Connect n'est pas disponible.</p></body></html>"));
        b.route("account/get-infos", req -> {
            String line = b.lineOf(req);
            if (line == null) return Backend.answer(331, SESSION_EXPIRED, null);
            return Backend.ok(info(data, "guest".equals(line) ? null : line, req.param("token")));
        });
        b.route("account/get-solde", req -> {
            String line = b.lineOf(req);
            if (line == null || "guest".equals(line)) return Backend.answer(331, SESSION_EXPIRED, null);
            JsonObject solde = new JsonObject();
            solde.add("line_type", data.getAsJsonObject("lines").getAsJsonObject(line).get("line_type"));
            solde.add("Solde", balance(data, line));
            return Backend.ok(solde);
        });
        b.route("account/msisdn/select", req -> select(b, data, req));
        b.route("account/msisdn/delete", req -> {
            String line = b.lineOf(req);
            if (line == null) return Backend.answer(331, SESSION_EXPIRED, null);
            JsonObject account = accountOfLine(data, line);
            String msisdn = req.param("msisdn");
            if (msisdn == null || msisdn.equals(line) || account == null || !account.getAsJsonArray("lines").remove(new com.google.gson.JsonPrimitive(msisdn))) {
                return Backend.answer(400, "Cette ligne ne peut pas être supprimée", null);
            }
            return Backend.ok(new JsonObject());
        });
        b.route("token.php", req -> {
            JsonObject devices = data.has("devices") ? data.getAsJsonObject("devices") : new JsonObject();
            data.add("devices", devices);
            devices.addProperty(req.param("id") + "/" + req.param("token"), "1".equals(req.param("push")));
            return Backend.ok(new JsonObject());
        });
        b.route("widget/solde", req -> {
            String line = b.lineOf(req);
            if (line == null || "guest".equals(line)) return Backend.answer(331, SESSION_EXPIRED, null);
            JsonObject l = data.getAsJsonObject("lines").getAsJsonObject(line);
            JsonArray items = new JsonArray();
            items.add(widgetItem("Solde", String.format(Locale.FRANCE, "%.2f", l.get("balance").getAsDouble()), "DH"));
            items.add(widgetItem("SMS", String.valueOf(l.get("sms").getAsInt()), "SMS"));
            items.add(widgetItem("Internet", String.valueOf((l.get("data_quota").getAsLong() - l.get("data_bytes").getAsLong()) / (1024 * 1024)), "Mo"));
            JsonObject reply = Backend.envelope(200, "OK", items);
            reply.getAsJsonObject("header").addProperty("last_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
            return Backend.Reply.json(200, reply);
        });
        b.route("widget/cineday", req -> gift(b, data, req, "cineday", "Votre code Cineday : une place achetée, une place offerte"));
        b.route("widget/gift-friday", req -> gift(b, data, req, "gift_friday", "Votre cadeau du vendredi"));
    }

    /** "ok", "update" or "blocked", from the app's version against the data's limits. */
    private static Backend.Reply version(JsonObject data, Backend.Request req) {
        JsonObject v = data.getAsJsonObject("version");
        double version = Double.parseDouble(req.param("version") == null ? "0" : req.param("version"));
        String state = version < v.get("blocked_below").getAsDouble() ? "blocked"
                : version < v.get("update_below").getAsDouble() ? "update" : "ok";
        JsonObject response = new JsonObject();
        response.addProperty("release_note", v.get("ar".equals(req.param("culture")) ? "release_note_ar" : "release_note").getAsString());
        return Backend.answer(200, state, response);
    }

    /**
     * A number logs in to its line; an account's e-mail to its only line, or, with several
     * lines, answers 422 with the list to choose from. The password is the account's.
     */
    private static Backend.Reply login(Backend b, JsonObject data, Backend.Request req) {
        String login = req.param("login") == null ? "" : req.param("login").trim();
        JsonObject account = null;
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("email").getAsString().equalsIgnoreCase(login) || a.getAsJsonArray("lines").contains(new com.google.gson.JsonPrimitive(login))) {
                account = a;
            }
        }
        if (account == null && data.getAsJsonObject("lines").has(login)) return AccountEndpoints.unregistered(b, login);
        if (account == null || !account.get("password").getAsString().equals(req.param("password"))) {
            return Backend.answer(401, "Identifiant ou mot de passe incorrect", null);
        }
        JsonArray lines = account.getAsJsonArray("lines");
        if (login.contains("@") && lines.size() > 1) {
            JsonObject response = new JsonObject();
            response.addProperty("token", b.openSession("account:" + account.get("email").getAsString()));
            response.add("list_msisdn", lineList(data, lines, null));
            return Backend.answer(422, "Veuillez choisir une ligne", response);
        }
        String line = login.contains("@") ? lines.get(0).getAsString() : login;
        return Backend.ok(info(data, line, b.openSession(line)));
    }

    /** Opens a session on one of the account's lines (after a 422 login, or from the menu). */
    private static Backend.Reply select(Backend b, JsonObject data, Backend.Request req) {
        String session = b.lineOf(req);
        String msisdn = req.param("msisdn");
        if (session == null) return Backend.answer(331, SESSION_EXPIRED, null);
        JsonObject account = session.startsWith("account:") ? accountOfEmail(data, session.substring(8)) : accountOfLine(data, session);
        if (account == null || msisdn == null || !account.getAsJsonArray("lines").contains(new com.google.gson.JsonPrimitive(msisdn))) {
            return Backend.answer(404, "Cette ligne n'est pas rattachée à votre compte", null);
        }
        return Backend.ok(info(data, msisdn, b.openSession(msisdn)));
    }

    private static Backend.Reply gift(Backend b, JsonObject data, Backend.Request req, String kind, String message) {
        String line = b.lineOf(req);
        if (line == null || "guest".equals(line)) return Backend.answer(331, SESSION_EXPIRED, null);
        JsonObject l = data.getAsJsonObject("lines").getAsJsonObject(line);
        boolean eligible = !"cineday".equals(kind) || l.get("cineday").getAsBoolean();
        JsonObject response = new JsonObject();
        response.addProperty("eligibility", eligible);
        String code = l.has(kind + "_code") ? l.get(kind + "_code").getAsString() : null;
        response.addProperty("can_request_code", eligible && code == null);
        if (code != null) response.addProperty("code", code);
        response.addProperty("message", eligible ? message : "Vous n'êtes pas éligible à cette offre");
        // the Friday gift's window, as the gift screen has it (services part: gift_day, the line's gift taken)
        JsonObject services = b.data("services");
        java.time.LocalDateTime start = ServicesEndpoints.fridayStart(services);
        JsonObject window = ServicesEndpoints.gifts(services, line, "friday_gift", services.getAsJsonArray("friday_gifts"), start, start.plusDays(1), start.plusWeeks(1));
        for (String date : new String[] {"date_now", "date_expiration_cadeau", "date_prochain_cadeau", "date_expiration_ancien_cadeau"}) {
            response.add(date, window.get(date));
        }
        return Backend.ok(response);
    }

    private static JsonObject accountOfLine(JsonObject data, String line) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().getAsJsonArray("lines").contains(new com.google.gson.JsonPrimitive(line))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject accountOfEmail(JsonObject data, String email) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray lineList(JsonObject data, JsonArray lines, String except) {
        JsonArray list = new JsonArray();
        for (JsonElement e : lines) {
            if (e.getAsString().equals(except)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("msisdn", e.getAsString());
            item.addProperty("line_type", data.getAsJsonObject("lines").getAsJsonObject(e.getAsString()).get("line_type").getAsString());
            list.add(item);
        }
        return list;
    }

    /** The balance the dashboard and the balance screen show: line_balance, or line_balance_data for a data line. */
    private static JsonObject balance(JsonObject data, String line) {
        JsonObject l = data.getAsJsonObject("lines").getAsJsonObject(line);
        JsonObject balance = new JsonObject();
        long used = l.get("data_bytes").getAsLong();
        long quota = l.get("data_quota").getAsLong();
        if ("data".equals(l.get("line_type").getAsString())) {
            JsonObject d = new JsonObject();
            d.addProperty("solde_consumption", used);
            d.addProperty("solde_quota", quota);
            d.addProperty("balance", quota - used);
            d.addProperty("solde_consum_percent", quota == 0 ? 0 : used * 100 / quota);
            d.addProperty("message", String.format(Locale.FRANCE, "Internet : %d Mo restants", (quota - used) / (1024 * 1024)));
            d.addProperty("message_ar", String.format(Locale.FRANCE, "الإنترنت: %d ميغا متبقية", (quota - used) / (1024 * 1024)));
            balance.add("line_balance_data", d);
        }
        JsonArray items = new JsonArray();
        items.add(balanceItem(2, String.format(Locale.FRANCE, "Solde : %.2f DH", l.get("balance").getAsDouble()),
                String.format(Locale.FRANCE, "الرصيد: %.2f درهم", l.get("balance").getAsDouble())));
        JsonArray details = new JsonArray();
        details.add(balanceItem(4, String.format(Locale.FRANCE, "Internet : %d Mo", (quota - used) / (1024 * 1024)),
                String.format(Locale.FRANCE, "الإنترنت: %d ميغا", (quota - used) / (1024 * 1024))));
        details.add(balanceItem(3, "SMS : " + l.get("sms").getAsInt(), "الرسائل: " + l.get("sms").getAsInt()));
        items.addAll(details);
        // the calls a Yo recharge bought; no category: the screen titles an item it has no title for "Solde"
        long voice = l.has("voice_seconds") ? l.get("voice_seconds").getAsLong() : 0;
        items.add(balanceItem(1, "Appels : " + voice / 60 + "min " + voice % 60 + "s", "المكالمات: " + voice / 60 + " د " + voice % 60 + " ث"));
        balance.add("line_balance", items);
        // the balance screen groups the details by category
        JsonObject category = new JsonObject();
        category.addProperty("name", "Consommation");
        category.addProperty("name_ar", "الاستهلاك");
        category.add("line_balance", details);
        JsonArray categories = new JsonArray();
        categories.add(category);
        balance.add("categories", categories);
        return balance;
    }

    private static JsonObject balanceItem(int icon, String message, String messageAr) {
        JsonObject item = new JsonObject();
        item.addProperty("icon", icon);
        item.addProperty("view_dashboard", "1");
        item.addProperty("message", message);
        item.addProperty("message_ar", messageAr);
        return item;
    }

    private static JsonObject widgetItem(String message, String value, String unit) {
        JsonObject item = new JsonObject();
        item.addProperty("message", message);
        item.addProperty("value", value);
        item.addProperty("unit", unit);
        return item;
    }

    /** What login, line selection and get-infos answer: the line's account, balance and tiles (guest: tiles only). */
    static JsonObject info(JsonObject data, String line, String token) {
        JsonObject r = new JsonObject();
        r.addProperty("token", token);
        r.addProperty("Theme", "0");
        r.addProperty("ProductMenu", "");
        r.addProperty("Widget", "");
        if (line == null) {
            r.addProperty("Dashboard", data.getAsJsonArray("guest_tiles").toString());
            r.addProperty("list_msisdn", "[]");
            return r;
        }
        JsonObject account = accountOfLine(data, line);
        JsonObject l = data.getAsJsonObject("lines").getAsJsonObject(line);
        r.addProperty("id", account.get("email").getAsString());
        r.addProperty("msisdn", line);
        for (String key : new String[]{"ProductTypeId", "segment", "segment_ar", "tariff_plan", "line_type"}) {
            r.add(key, l.get(key));
        }
        r.addProperty("tariff_plan_ar", l.get("tariff_plan").getAsString());
        r.addProperty("ProfileId", l.get("ProductTypeId").getAsString());
        for (String key : new String[]{"first_name", "last_name", "first_name_ar", "last_name_ar"}) {
            r.add(key, account.get(key));
        }
        r.addProperty("email_address", account.get("email").getAsString());
        r.addProperty("status", account.get("email_status").getAsString());
        r.addProperty("Message", balance(data, line).toString());
        r.addProperty("list_msisdn", lineList(data, account.getAsJsonArray("lines"), line).toString());
        r.addProperty("Dashboard", data.getAsJsonArray("tiles").toString());
        // the widget's tabs
        r.addProperty("Widget", l.get("cineday").getAsBoolean() ? "[\"mon_solde\",\"cineday\",\"gift_friday\"]" : "[\"mon_solde\",\"gift_friday\"]");
        return r;
    }
}
