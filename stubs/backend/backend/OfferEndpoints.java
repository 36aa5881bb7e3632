package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * The offer part's endpoints of the backend stand-in: passes and options, preferred and free
 * numbers, pay-as-you-go, roaming, price plans, cloud options and ringback tones. Catalogues and
 * each line's state are in data/offer.json ("lines", keyed by msisdn, made from "line_defaults"
 * on a line's first call); purchases are paid from the line's balance in the hub's accounts.json,
 * where the line's price plan ("tariff_plan") also stands, and a pass also from the wallet or on the
 * bill that the money part keeps.
 */
public final class OfferEndpoints {

    static final String SESSION_EXPIRED = "Votre session a expiré, veuillez vous reconnecter.";
    public static final String BALANCE_TOO_LOW = "Votre solde est insuffisant pour effectuer cette opération.";

    private OfferEndpoints() {
    }

    public static void register(Backend b) {
        JsonObject data = b.data("offer");

        // passes and options
        b.route("pass/consult", session(b, (req, line) -> {
            JsonArray catalogue = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("catalogue")) {
                JsonObject cat = c.getAsJsonObject().deepCopy();
                for (JsonElement p : cat.getAsJsonArray("passes")) {
                    JsonObject pass = p.getAsJsonObject();
                    JsonArray numbers = line.getAsJsonObject("passes").getAsJsonArray(pass.get("code").getAsString());
                    pass.addProperty("bought", numbers != null);
                    pass.add("list_numbers", numbers != null ? numbers : new JsonArray());
                }
                catalogue.add(cat);
            }
            JsonObject response = new JsonObject();
            response.add("catalogue", catalogue);
            return reply("200", "success", "OK", "response", response);
        }));
        b.route("pass/getPaymentMethods", session(b, (req, line) -> {
            JsonObject pass = pass(data, req.param("code"));
            if (pass == null) return reply("404", "error", "Pass inconnu.", null, null);
            JsonObject infos = new JsonObject();
            infos.add("payment_methods", data.get("payment_methods").deepCopy());
            JsonObject strings = new JsonObject();
            strings.addProperty("page_title", pass.get("name").getAsString());
            strings.addProperty("recap_title", "Récapitulatif");
            strings.addProperty("msisdn", msisdnOf(b, req));
            // the scratch card screen's texts, for the "sc" way
            for (java.util.Map.Entry<String, JsonElement> e : data.getAsJsonObject("sc_strings").entrySet()) strings.add(e.getKey(), e.getValue());
            JsonObject body = new JsonObject();
            body.add("infos", infos);
            body.add("strings", strings);
            return reply("200", "success", "OK", "body", body);
        }));
        b.route("pass/configure", session(b, (req, line) -> {
            JsonObject pass = pass(data, req.param("code"));
            if (pass == null) return reply("404", "error", "Pass inconnu.", null, null);
            String code = pass.get("code").getAsString();
            JsonObject bought = line.getAsJsonObject("passes");
            if ("disable".equals(req.param("action"))) {
                if (!bought.has(code)) return reply("400", "error", "Ce pass n'est pas actif.", null, null);
                bought.remove(code);
                return reply("200", "success", "Votre pass " + pass.get("name").getAsString() + " a été désactivé.", null, null);
            }
            if (bought.has(code)) return reply("400", "error", "Ce pass est déjà actif.", null, null);
            String method = req.param("payment_method");
            if ("cb".equalsIgnoreCase(method)) {
                // the bank's page is a billing service: its stand-in never takes the payment
                JsonObject response = new JsonObject();
                response.addProperty("is_absolute", false);
                response.addProperty("payment_url", "/selfcare/api/backend/v7.8/pass/bank?code=" + code);
                return reply("200", "success", "OK", "response", response);
            }
            // the wallet and the bill are the money part's: "RF" puts the price on the line's bill
            String price = pass.get("activation_price_to_pay").getAsString();
            String error = "wallet".equalsIgnoreCase(method) ? MoneyEndpoints.payFromWallet(b, msisdnOf(b, req), new BigDecimal(price), pass.get("name").getAsString())
                    : "RF".equalsIgnoreCase(method) ? MoneyEndpoints.addToBill(b, msisdnOf(b, req), new BigDecimal(price))
                    : debit(b, msisdnOf(b, req), price) ? null : BALANCE_TOO_LOW;
            if (error != null) return reply("400", "error", error, null, null);
            bought.add(code, new JsonArray());
            String message = "Votre pass " + pass.get("name").getAsString() + " a été activé.";
            if ("wallet".equalsIgnoreCase(method)) {
                JsonObject infos = new JsonObject();
                infos.addProperty("msg", message);
                JsonObject body = new JsonObject();
                body.add("infos", infos);
                return reply("200", "success", "OK", "body", body);
            }
            return reply("200", "success", message, null, null);
        }));
        b.route("pass/bank", req -> Backend.Reply.html("<html><body><p>Paiement par carte bancaire : service indisponible, "
                + "le paiement n'a pas été effectué.</p></body></html>"));
        b.route("prefered-number/configure", session(b, (req, line) -> {
            JsonArray numbers = line.getAsJsonObject("passes").getAsJsonArray(req.param("code"));
            if (numbers == null) return reply("400", "error", "Ce pass n'est pas actif.", null, null);
            JsonObject pass = pass(data, req.param("code"));
            String old = req.param("old");
            String number = req.param("new");
            if ("null".equals(old)) {
                if (numbers.size() >= Integer.parseInt(pass.get("limit_numbers").getAsString())) {
                    return reply("400", "error", "Vous avez atteint le nombre maximum de numéros préférés.", null, null);
                }
                numbers.add(number);
                return reply("200", "success", "Le numéro " + number + " a été ajouté à vos numéros préférés.", null, null);
            }
            int index = indexOf(numbers, old);
            if (index < 0) return reply("404", "error", "Le numéro " + old + " n'est pas un de vos numéros préférés.", null, null);
            if (!debit(b, msisdnOf(b, req), pass.get("modification_price").getAsString())) {
                return reply("400", "error", BALANCE_TOO_LOW, null, null);
            }
            numbers.set(index, new com.google.gson.JsonPrimitive(number));
            return reply("200", "success", "Le numéro " + old + " a été remplacé par " + number + ".", null, null);
        }));
        b.route("enableOption.php", session(b, (req, line) -> enable(b, data, req, line, "success")));
        b.route("enablePass.php", session(b, (req, line) -> enable(b, data, req, line, "code")));
        b.route("getEnabledOptions.php", session(b, (req, line) -> {
            JsonObject answer = reply("200", "success", "OK", null, null).json;
            JsonArray options = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("catalogue")) {
                for (JsonElement p : c.getAsJsonObject().getAsJsonArray("passes")) {
                    JsonArray numbers = line.getAsJsonObject("passes").getAsJsonArray(p.getAsJsonObject().get("code").getAsString());
                    if (numbers == null) continue;
                    JsonObject option = p.getAsJsonObject().deepCopy();
                    option.add("list_numbers", numbers);
                    options.add(option);
                }
            }
            answer.add("options", options);
            answer.addProperty("message", options.size() == 0 ? "Vous n'avez aucune option active." : "");
            return new Answer(answer);
        }));
        b.route("getFreeNumbers.php", session(b, (req, line) -> {
            JsonObject answer = reply("200", "success", "OK", null, null).json;
            JsonObject option = data.getAsJsonObject("free_numbers_option").deepCopy();
            option.add("list_numbers", line.get("free_numbers"));
            answer.add("option", option);
            return new Answer(answer);
        }));
        b.route("configurePreferedNumber.php", session(b, (req, line) -> {
            JsonObject option = data.getAsJsonObject("free_numbers_option");
            JsonArray numbers = line.getAsJsonArray("free_numbers");
            String action = req.param("action");
            // the app sends edits and deletions wrapped in quotes: "[{"old":..,"new":..}]"
            String list = req.param("list_numbers").replaceAll("^\"|\"$", "");
            JsonArray wanted = new JsonArray();
            String price;
            if ("add".equals(action)) {
                wanted = JsonParser.parseString(list).getAsJsonArray();
                price = option.get("activation_price").getAsString();
            } else {
                for (JsonElement e : JsonParser.parseString(list).getAsJsonArray()) {
                    String number = e.getAsJsonObject().get("new").getAsString();
                    if (!"null".equals(number)) wanted.add(number);
                }
                price = "delete".equals(action) ? "0" : option.get("modification_price").getAsString();
            }
            if (wanted.size() > option.get("limit_numbers").getAsInt()) {
                return freeNumbersAnswer(false, "Vous avez atteint le nombre maximum de numéros gratuits.");
            }
            if (!debit(b, msisdnOf(b, req), price)) return freeNumbersAnswer(false, BALANCE_TOO_LOW);
            numbers.asList().clear();
            numbers.addAll(wanted);
            return freeNumbersAnswer(true, "Vos numéros gratuits ont été mis à jour.");
        }));

        // pay-as-you-go and roaming
        b.route("paygo/consult", session(b, (req, line) -> {
            JsonObject response = new JsonObject();
            boolean enabled = line.get("paygo").getAsBoolean();
            response.addProperty("status", enabled ? "enabled" : "disabled");
            response.addProperty("title", enabled ? "Internet à la demande est activé : au-delà de votre forfait, l'internet est décompté de votre solde."
                    : "Internet à la demande est désactivé : au-delà de votre forfait, l'internet est coupé.");
            return reply("200", "success", "OK", "response", response);
        }));
        b.route("paygo/configure", session(b, (req, line) -> {
            boolean enable = "enable".equals(req.param("configure"));
            if (line.get("paygo").getAsBoolean() == enable) {
                return reply("400", "error", enable ? "Le service est déjà activé." : "Le service est déjà désactivé.", null, null);
            }
            line.addProperty("paygo", enable);
            return reply("200", "success", enable ? "Internet à la demande a été activé." : "Internet à la demande a été désactivé.", null, null);
        }));
        b.route("roaming/consult", session(b, (req, line) -> {
            JsonObject roaming = data.getAsJsonObject("roaming").deepCopy();
            JsonObject voice = roaming.getAsJsonObject("roaming_voice");
            JsonObject internet = roaming.getAsJsonObject("roaming_data");
            voice.addProperty("status", line.get("roaming_voice").getAsBoolean());
            internet.addProperty("status", line.get("roaming_data").getAsBoolean());
            // the app reads both blocks as JSON text
            roaming.addProperty("roaming_voice", voice.toString());
            roaming.addProperty("roaming_data", internet.toString());
            return reply("200", "success", "OK", "response", roaming);
        }));
        b.route("roaming/configure", session(b, (req, line) -> {
            // the app names the voice switch "roamin_voice"
            String key = "roaming_data".equals(req.param("type")) ? "roaming_data" : "roaming_voice";
            boolean enable = "enable".equals(req.param("action"));
            if (line.get(key).getAsBoolean() == enable) {
                return reply("400", "error", enable ? "Le roaming est déjà activé." : "Le roaming est déjà désactivé.", null, null);
            }
            line.addProperty(key, enable);
            return reply("200", "success", enable ? "Le roaming a été activé." : "Le roaming a été désactivé.", null, null);
        }));

        // price plans
        b.route("account/price-plan/consult", session(b, (req, line) -> {
            // the line's plan is the hub account's "tariff_plan" (the dashboard shows it)
            String current = account(b, msisdnOf(b, req)).get("tariff_plan").getAsString();
            JsonObject response = new JsonObject();
            JsonObject currentOffer = new JsonObject();
            currentOffer.addProperty("name", current);
            currentOffer.addProperty("code_sirio", "");
            JsonArray offers = new JsonArray();
            for (JsonElement o : data.getAsJsonArray("offers")) {
                if (o.getAsJsonObject().get("name").getAsString().equals(current)) {
                    currentOffer = o.getAsJsonObject().deepCopy();
                } else {
                    offers.add(o.getAsJsonObject().deepCopy());
                }
            }
            response.add("current_offer", currentOffer);
            response.add("offers", offers);
            response.add("description_cgu", data.get("description_cgu"));
            return reply("200", "success", "OK", "response", response);
        }));
        b.route("account/price-plan/configure", session(b, (req, line) -> {
            JsonObject account = account(b, msisdnOf(b, req));
            JsonObject offer = null;
            for (JsonElement o : data.getAsJsonArray("offers")) {
                if (o.getAsJsonObject().get("code_sirio").getAsString().equals(req.param("code_sirio"))) offer = o.getAsJsonObject();
            }
            if (offer == null) return reply("404", "error", "Offre inconnue.", null, null);
            String name = offer.get("name").getAsString();
            if (name.equals(account.get("tariff_plan").getAsString())) {
                return reply("400", "error", "Vous êtes déjà sur l'offre " + name + ".", null, null);
            }
            if (!debit(b, msisdnOf(b, req), offer.get("change_fee").getAsString())) {
                return reply("400", "error", BALANCE_TOO_LOW, null, null);
            }
            account.addProperty("tariff_plan", name);
            return reply("200", "success", "Votre offre a été changée pour " + name + ".", null, null);
        }));

        // cloud
        b.route("cloud/consult.php", session(b, (req, line) -> {
            JsonObject response = new JsonObject();
            JsonObject eligibility = new JsonObject();
            eligibility.addProperty("code", "E");
            eligibility.addProperty("message", "");
            response.add("eligibility", eligibility);
            response.add("active", line.get("cloud"));
            JsonArray catalogue = new JsonArray();
            for (JsonElement o : data.getAsJsonArray("cloud_catalogue")) {
                if (activeCloud(line, o.getAsJsonObject().get("code").getAsString()) < 0) catalogue.add(o);
            }
            response.add("catalogueOptions", catalogue);
            return reply("200", "success", "OK", "response", response);
        }));
        b.route("cloud/configure.php", session(b, (req, line) -> {
            JsonArray active = line.getAsJsonArray("cloud");
            String id = req.param("idOptionCloud");
            JsonObject response = new JsonObject();
            if ("delete".equals(req.param("action"))) {
                int index = -1;
                for (int i = 0; i < active.size(); i++) {
                    if (active.get(i).getAsJsonObject().get("idCloud").getAsString().equals(id)) index = i;
                }
                if (index < 0) return reply("404", "error", "Option cloud inconnue.", null, null);
                active.remove(index);
                response.addProperty("description", "Votre option cloud a été désactivée.");
                return reply("200", "success", "Votre option cloud a été désactivée.", "response", response);
            }
            JsonObject option = null;
            for (JsonElement o : data.getAsJsonArray("cloud_catalogue")) {
                if (o.getAsJsonObject().get("code").getAsString().equals(id)) option = o.getAsJsonObject();
            }
            if (option == null || activeCloud(line, id) >= 0) {
                response.addProperty("description", option == null ? "Option cloud inconnue." : "Cette option est déjà active.");
                return reply("400", "error", response.get("description").getAsString(), "response", response);
            }
            if (!debit(b, msisdnOf(b, req), option.get("taxIncludedAmount").getAsString())) {
                response.addProperty("description", BALANCE_TOO_LOW);
                return reply("400", "error", BALANCE_TOO_LOW, "response", response);
            }
            long quota = option.get("measure").getAsLong() * (option.get("unitOfMeasure").getAsString().equals("Go") ? 1L << 30 : 1L << 20);
            JsonObject cloud = new JsonObject();
            cloud.addProperty("idCloud", "CL-" + id + "-" + active.size());
            cloud.addProperty("code", id);
            cloud.addProperty("endDate", LocalDate.now().plusMonths(1).toString());
            JsonObject space = new JsonObject();
            space.addProperty("free", quota);
            space.addProperty("quota", quota);
            cloud.add("storageSpace", space);
            active.add(cloud);
            response.addProperty("description", "Votre option " + option.get("name").getAsString() + " est activée.");
            return reply("200", "success", "OK", "response", response);
        }));

        // ringback tones
        b.route("rbt/catalog", session(b, (req, line) -> {
            JsonObject rbt = data.getAsJsonObject("rbt");
            JsonObject response = new JsonObject();
            response.add("bannier", rbt.get("bannier"));
            JsonArray services = new JsonArray();
            for (String name : new String[]{"adhan", "douaa"}) {
                JsonObject service = rbt.getAsJsonObject(name).deepCopy();
                service.addProperty("status", line.get(name).getAsBoolean());
                services.add(service);
            }
            response.add("services", services);
            JsonArray categories = new JsonArray();
            for (JsonElement c : rbt.getAsJsonArray("categories")) categories.add(category(c.getAsJsonObject(), line, 0, 4));
            response.add("rbt", categories);
            return reply("200", "OK", "OK", "response", response);
        }));
        b.route("rbt/category", session(b, (req, line) -> {
            for (JsonElement c : data.getAsJsonObject("rbt").getAsJsonArray("categories")) {
                if (c.getAsJsonObject().get("id").getAsString().equals(req.param("category"))) {
                    JsonObject response = new JsonObject();
                    response.add("catalog", category(c.getAsJsonObject(), line, Integer.parseInt(req.param("page")) * 6, 6));
                    return reply("200", "OK", "OK", "response", response);
                }
            }
            return reply("404", "KO", "Catégorie inconnue.", null, null);
        }));
        b.route("rbt/my-album", session(b, (req, line) -> {
            JsonArray mine = new JsonArray();
            for (JsonElement t : line.getAsJsonArray("tones")) {
                JsonObject tone = tone(data, t.getAsString());
                if (tone != null) mine.add(tone);
            }
            JsonObject response = new JsonObject();
            response.add("my_tones", mine);
            return reply("200", "OK", mine.size() == 0 ? "Votre album est vide." : "OK", "response", response);
        }));
        b.route("rbt/buy", session(b, (req, line) -> {
            JsonObject tone = tone(data, req.param("id"));
            if (tone == null) return reply("404", "KO", "Tonalité inconnue.", null, null);
            if (indexOf(line.getAsJsonArray("tones"), req.param("id")) >= 0) {
                return reply("400", "KO", "Vous avez déjà acheté cette tonalité.", null, null);
            }
            if (!debit(b, msisdnOf(b, req), tone.get("price").getAsString())) return reply("400", "KO", BALANCE_TOO_LOW, null, null);
            line.getAsJsonArray("tones").add(req.param("id"));
            return reply("200", "OK", "La tonalité " + tone.get("name").getAsString() + " est maintenant votre tonalité d'attente.", null, null);
        }));
        b.route("rbt/unsubscribe", session(b, (req, line) -> {
            if (line.getAsJsonArray("tones").size() == 0) return reply("400", "KO", "Vous n'avez aucune tonalité.", null, null);
            line.add("tones", new JsonArray());
            return reply("200", "OK", "Le service Ma tonalité a été désactivé.", null, null);
        }));
        b.route("rbt/service", session(b, (req, line) -> {
            String name = "douaa".equals(req.param("service")) ? "douaa" : "adhan";
            JsonObject service = data.getAsJsonObject("rbt").getAsJsonObject(name);
            boolean enable = "enable".equals(req.param("action"));
            if (line.get(name).getAsBoolean() == enable) {
                return reply("400", "KO", enable ? "Ce service est déjà actif." : "Ce service n'est pas actif.", null, null);
            }
            if (enable && !debit(b, msisdnOf(b, req), service.get("price").getAsString())) return reply("400", "KO", BALANCE_TOO_LOW, null, null);
            line.addProperty(name, enable);
            return reply("200", "OK", "Le service " + service.get("title").getAsString() + (enable ? " a été activé." : " a été désactivé."), null, null);
        }));
    }

    /** An endpoint that needs a session: its handler gets the line's state in offer.json. */
    interface LineHandler {
        Answer handle(Backend.Request request, JsonObject line) throws Exception;
    }

    static Backend.Handler session(Backend b, LineHandler handler) {
        return req -> {
            String msisdn = b.lineOf(req);
            if (msisdn == null) {
                JsonObject answer = reply("331", "error", SESSION_EXPIRED, null, null).json;
                answer.addProperty("code", "331");
                answer.addProperty("message", SESSION_EXPIRED);
                return Backend.Reply.json(200, answer);
            }
            JsonObject data = b.data("offer");
            synchronized (data) {
                return handler.handle(req, line(data, msisdn)).reply();
            }
        };
    }

    /** The line's state in offer.json, made from "line_defaults" on its first call (hold the data's lock). */
    static JsonObject line(JsonObject data, String msisdn) {
        JsonObject lines = data.getAsJsonObject("lines");
        if (!lines.has(msisdn)) lines.add(msisdn, data.getAsJsonObject("line_defaults").deepCopy());
        return lines.getAsJsonObject(msisdn);
    }

    /** An answer being built: the envelope {"header":{code,status,message}, key: content}. */
    static final class Answer {
        final JsonObject json;

        Answer(JsonObject json) {
            this.json = json;
        }

        Backend.Reply reply() {
            return Backend.Reply.json(200, json);
        }
    }

    static Answer reply(String code, String status, String message, String key, JsonElement content) {
        JsonObject header = new JsonObject();
        header.addProperty("code", code);
        header.addProperty("status", status);
        header.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("header", header);
        if (key != null) answer.add(key, content);
        return new Answer(answer);
    }

    /** enableOption.php answers {"success","message"}, enablePass.php {"code","message"}. */
    static Answer enable(Backend b, JsonObject data, Backend.Request req, JsonObject line, String style) {
        JsonObject pass = pass(data, req.param("code"));
        String error = null;
        if (pass == null) {
            error = "Option inconnue.";
        } else if (line.getAsJsonObject("passes").has(pass.get("code").getAsString())) {
            error = "Cette option est déjà active.";
        } else if (!debit(b, msisdnOf(b, req), pass.get("activation_price_to_pay").getAsString())) {
            error = BALANCE_TOO_LOW;
        }
        if (error == null) line.getAsJsonObject("passes").add(pass.get("code").getAsString(), new JsonArray());
        JsonObject answer = new JsonObject();
        if ("success".equals(style)) answer.addProperty("success", error == null);
        else answer.addProperty("code", error == null ? "200" : "400");
        answer.addProperty("message", error != null ? error : "Votre option " + pass.get("name").getAsString() + " a été activée.");
        return new Answer(answer);
    }

    static Answer freeNumbersAnswer(boolean success, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        answer.addProperty("message", message);
        return new Answer(answer);
    }

    static JsonObject pass(JsonObject data, String code) {
        for (JsonElement c : data.getAsJsonArray("catalogue")) {
            for (JsonElement p : c.getAsJsonObject().getAsJsonArray("passes")) {
                if (p.getAsJsonObject().get("code").getAsString().equals(code)) return p.getAsJsonObject();
            }
        }
        for (JsonElement p : data.getAsJsonArray("bonus_passes")) {
            if (p.getAsJsonObject().get("code").getAsString().equals(code)) return p.getAsJsonObject();
        }
        return null;
    }

    static JsonObject category(JsonObject category, JsonObject line, int from, int count) {
        JsonObject page = new JsonObject();
        page.add("id", category.get("id"));
        page.add("name", category.get("name"));
        JsonArray tones = new JsonArray();
        JsonArray all = category.getAsJsonArray("Tones");
        for (int i = from; i < Math.min(all.size(), from + count); i++) {
            JsonObject tone = all.get(i).getAsJsonObject().deepCopy();
            tone.addProperty("bought", indexOf(line.getAsJsonArray("tones"), tone.get("id").getAsString()) >= 0);
            tones.add(tone);
        }
        page.add("Tones", tones);
        return page;
    }

    static JsonObject tone(JsonObject data, String id) {
        for (JsonElement c : data.getAsJsonObject("rbt").getAsJsonArray("categories")) {
            for (JsonElement t : c.getAsJsonObject().getAsJsonArray("Tones")) {
                if (t.getAsJsonObject().get("id").getAsString().equals(id)) return t.getAsJsonObject();
            }
        }
        return null;
    }

    static int activeCloud(JsonObject line, String code) {
        JsonArray active = line.getAsJsonArray("cloud");
        for (int i = 0; i < active.size(); i++) {
            if (active.get(i).getAsJsonObject().get("code").getAsString().equals(code)) return i;
        }
        return -1;
    }

    static int indexOf(JsonArray array, String value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).getAsString().equals(value)) return i;
        }
        return -1;
    }

    static String msisdnOf(Backend b, Backend.Request req) {
        return b.lineOf(req);
    }

    /** The line's account in the hub's accounts.json. */
    public static JsonObject account(Backend b, String msisdn) {
        JsonObject accounts = b.data("accounts");
        return (accounts.has("lines") ? accounts.getAsJsonObject("lines") : accounts).getAsJsonObject(msisdn);
    }

    /** Takes the amount from the line's balance in the hub's accounts.json; false if too low. */
    static boolean debit(Backend b, String msisdn, String amount) {
        BigDecimal price = new BigDecimal(amount.replaceAll("[^0-9.]", "").isEmpty() ? "0" : amount.replaceAll("[^0-9.]", ""));
        if (price.signum() == 0) return true;
        JsonObject account = account(b, msisdn);
        synchronized (account) {
            BigDecimal balance = account.get("balance").getAsBigDecimal();
            if (balance.compareTo(price) < 0) return false;
            account.addProperty("balance", balance.subtract(price));
            return true;
        }
    }
}
