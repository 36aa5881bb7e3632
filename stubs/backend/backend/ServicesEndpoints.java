package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

/**
 * The services part's endpoints of the backend stand-in: gifts (Friday, birthday, raffle, bonus,
 * Cineday, gold), advantages and smartphone animations, emergency help and PUK, assistance (FAQ
 * and forum), shops, news, apps, about and the contact form. Data: stubs/backend/data/services.json;
 * each line's state sits under "lines", made from "defaults" on first use.
 */
public final class ServicesEndpoints {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final String EXPIRED = "Votre session a expiré, veuillez vous reconnecter";

    private ServicesEndpoints() {
    }

    public static void register(Backend b) {
        JsonObject data = b.data("services");

        // gifts: Friday gift (on the gift day, once a week) and birthday gift (the week of the birthday, once a year)
        b.route("gift/verify-eligibility", r -> withLine(b, r, line -> friday(data, line)));
        b.route("gift/activate", r -> withLine(b, r, line -> activate(data, line, "friday_gift", data.getAsJsonArray("friday_gifts"),
                fridayStart(data), r.param("gifts"))));
        b.route("gift-birthday/verify-eligibility", r -> withLine(b, r, line -> birthday(data, line)));
        b.route("gift-birthday/activate", r -> withLine(b, r, line -> activate(data, line, "birthday_gift", data.getAsJsonArray("birthday_gifts"),
                birthdayStart(data, line), r.param("gifts"))));
        b.route("gift-tombola/verify-eligibility", r -> withLine(b, r, line -> tombola(data, line)));
        b.route("gift-tombola/activate", r -> withLine(b, r, line -> tombolaActivate(data, line, r.param("gifts"))));
        b.route("monbonus/check.php", r -> withLine(b, r, line -> {
            JsonObject s = state(data, line);
            JsonObject response = new JsonObject();
            // the bonus is the pass PR_72 that enablePass.php activates (the offer part's passes)
            JsonObject offerLines = b.data("offer").getAsJsonObject("lines");
            boolean taken = offerLines.has(line) && offerLines.getAsJsonObject(line).getAsJsonObject("passes").has("PR_72");
            boolean eligible = s.get("recharged").getAsBoolean() && !taken;
            response.addProperty("texte_intro", eligible ? "Profitez de votre bonus : 1 Go offert après votre recharge."
                    : taken ? "Votre bonus est activé." : "Rechargez pour profiter de votre bonus.");
            return eligible ? Backend.ok(response) : Backend.answer(400, taken ? "Vous avez déjà obtenu votre bonus"
                    : "Effectuez une recharge pour obtenir votre bonus", response);
        }));
        b.route("gold/consult", r -> withLine(b, r, line -> {
            boolean gold = state(data, line).get("is_gold").getAsInt() == 1;
            JsonObject response = new JsonObject();
            response.addProperty("program_description", "<p>Le programme Gold récompense votre fidélité : un cadeau chaque vendredi.</p>");
            response.addProperty("label_header_gold", gold ? "Vous êtes Gold" : "Devenez Gold");
            response.addProperty("description_gold", gold ? "Votre cadeau Gold vous attend chaque vendredi." : "Rechargez régulièrement pour devenir Gold.");
            response.addProperty("text_button_gold", gold ? "Terminer" : "Recharger");
            response.addProperty("text_button_eligibility", gold ? "Terminer" : "Recharger");
            JsonObject body = Backend.envelope(200, "OK", response);
            body.getAsJsonObject("header").addProperty("status", gold ? "success" : "failure");
            body.getAsJsonObject("header").addProperty("label_header", "Mon programme Gold");
            return Backend.Reply.json(200, body);
        }));
        b.route("cinydays/cityList.php", r -> withLine(b, r, line -> {
            JsonObject response = new JsonObject();
            response.add("citys", data.get("cities"));
            response.addProperty("header_img", "");
            response.addProperty("header_text", "Cineday : une place offerte pour une place achetée");
            response.addProperty("footer_text", "Offre valable le mardi dans les salles partenaires");
            response.addProperty("text_select", "Choisissez votre ville");
            return Backend.ok(response);
        }));
        b.route("cinydays/userRequestCinedaysCode.php", r -> withLine(b, r, line -> {
            JsonObject s = state(data, line);
            if (!s.get("email_valid").getAsBoolean()) return Backend.answer(400, "email_not_valid", new JsonObject());
            if (find(data.getAsJsonArray("cities"), "id", r.param("city")) == null) return Backend.answer(404, "Ville inconnue", new JsonObject());
            if (s.get("cinedays_code").isJsonNull()) s.addProperty("cinedays_code", "CD-" + line.substring(line.length() - 4) + "-" + r.param("city"));
            JsonObject response = new JsonObject();
            response.addProperty("code_promo", s.get("cinedays_code").getAsString());
            response.addProperty("date_end", LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.TUESDAY)).atTime(23, 59, 59).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            response.addProperty("message", "Présentez ce code à la caisse du cinéma");
            response.add("header_text", response.get("message"));
            response.addProperty("footer_text", "Offre valable le mardi dans les salles partenaires");
            return Backend.ok(response);
        }));

        // advantages and smartphone animations
        b.route("mesavantages/get-list-events.php", r -> withLine(b, r, line -> {
            JsonObject infos = new JsonObject();
            JsonObject events = data.getAsJsonObject("events");
            for (String key : events.keySet()) {
                JsonObject e = events.getAsJsonObject(key).deepCopy();
                e.remove("pdf");
                infos.add(key, e);
            }
            JsonObject mes = new JsonObject();
            mes.add("infos", infos);
            JsonObject cine = new JsonObject();
            cine.addProperty("header_text", "Cineday");
            cine.addProperty("header_img", "");
            cine.add("citys", data.get("cities"));
            JsonObject response = new JsonObject();
            response.add("mes_avantages", mes);
            response.add("cinedays", cine);
            return Backend.ok(response);
        }));
        b.route("mesavantages/event-participation.php", r -> withLine(b, r, line -> {
            JsonObject event = data.getAsJsonObject("events").getAsJsonObject(String.valueOf(r.param("eventName")));
            if (event == null) return Backend.answer(400, "Cet événement n'existe plus", new JsonObject());
            JsonArray taken = state(data, line).getAsJsonArray("participations");
            if (taken.contains(event.get("name"))) return Backend.answer(400, "Vous participez déjà à cet événement", new JsonObject());
            taken.add(event.get("name"));
            JsonObject response = new JsonObject();
            response.addProperty("pdf", "1".equals(r.param("downloadTicket")) ? event.get("pdf").getAsString() : "");
            return Backend.answer(200, "Votre participation est enregistrée", response);
        }));
        b.route("animation/list", r -> withLine(b, r, line -> {
            JsonArray catalogue = new JsonArray();
            for (JsonElement a : data.getAsJsonArray("animations")) {
                JsonObject item = new JsonObject();
                for (String k : new String[]{"id", "title", "picture", "textButton", "type"}) item.add(k, a.getAsJsonObject().get(k));
                catalogue.add(item);
            }
            JsonObject response = new JsonObject();
            response.add("catalogue", catalogue);
            return labelled(response, "Animations smartphone");
        }));
        b.route("animation/detail", r -> withLine(b, r, line -> {
            JsonObject animation = find(data.getAsJsonArray("animations"), "id", r.param("animationId"));
            return animation == null ? Backend.answer(400, "Animation introuvable", null) : labelled(animation, animation.get("title").getAsString());
        }));
        b.route("animation/code", r -> withLine(b, r, line -> {
            // one code a month for the line; asking again gives the same code, no longer new
            JsonObject codes = state(data, line).getAsJsonObject("animation_codes");
            String month = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMM"));
            boolean isNew = !codes.has(month);
            if (isNew) codes.addProperty(month, "SM" + month + line.substring(line.length() - 4));
            JsonObject response = new JsonObject();
            response.addProperty("code", codes.get(month).getAsString());
            response.addProperty("description", "10% de réduction sur votre smartphone en boutique");
            response.addProperty("generationDate", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
            response.addProperty("nextDateToGenerate", LocalDate.now().with(TemporalAdjusters.firstDayOfNextMonth()).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
            response.addProperty("is_new", String.valueOf(isNew));
            response.addProperty("textButton", "Voir la boutique");
            return labelled(response, "Mon code cadeau");
        }));

        // emergency help and PUK
        b.route("emergency/help/remaining-sms", r -> withLine(b, r, line -> {
            JsonObject response = new JsonObject();
            response.add("call-me", state(data, line).get("call-me"));
            response.add("top-up-me", state(data, line).get("top-up-me"));
            return Backend.ok(response);
        }));
        b.route("emergency/help/call-me", r -> withLine(b, r, line -> sms(data, line, "call-me", r.param("ToMSISDN"),
                "Votre demande « Appelle-moi » a été envoyée au ")));
        b.route("emergency/help/top-up-me", r -> withLine(b, r, line -> sms(data, line, "top-up-me", r.param("ToMSISDN"),
                "Votre demande « Recharge-moi » a été envoyée au ")));
        b.route("emergency/help/transfer-balance", r -> withLine(b, r, line -> {
            String to = r.param("ToMSISDN");
            double amount;
            try {
                amount = Double.parseDouble(String.valueOf(r.param("Amount")));
            } catch (NumberFormatException e) {
                return Backend.answer(400, "Montant invalide", null);
            }
            if (to == null || !to.matches("0\\d{9}") || to.equals(line)) return Backend.answer(400, "Numéro du bénéficiaire invalide", null);
            if (amount <= 0 || amount > balance(b, line)) return Backend.answer(400, "Votre solde est insuffisant pour ce transfert", null);
            setBalance(b, line, balance(b, line) - amount);
            if (account(b, to) != null) setBalance(b, to, balance(b, to) + amount);
            return Backend.answer(200, "Vous avez transféré " + format(amount) + " DH au " + to, new JsonObject());
        }));
        b.route("emergency/help/credit", r -> withLine(b, r, line -> {
            JsonObject s = state(data, line);
            if (s.get("credit_taken").getAsBoolean()) return Backend.answer(400, "Vous avez déjà une avance de crédit en cours", null);
            double credit = data.get("credit_amount").getAsDouble();
            s.addProperty("credit_taken", true);
            setBalance(b, line, balance(b, line) + credit);
            return Backend.answer(200, "Une avance de " + format(credit) + " DH a été ajoutée à votre solde", new JsonObject());
        }));
        b.route("code-puk", r -> withLine(b, r, line -> {
            JsonObject account = account(b, line);
            if (!line.equals(r.param("msisdn")) || account == null || !String.valueOf(r.param("password")).equals(password(b, line))) {
                return Backend.answer(332, "Mot de passe incorrect", new JsonObject());
            }
            JsonObject response = new JsonObject();
            // the line's own PUK: seeded with the line, or the one a data line joined with (account part)
            response.add("codePuk", account.has("puk") ? account.get("puk") : b.data("account").getAsJsonObject("puk").get(line));
            return Backend.answer(200, "Votre code PUK", response);
        }));

        // assistance: FAQ and forum
        b.route("frontoffice/assistance/faq/categories", r -> status(data.get("faq")));
        b.route("frontoffice/assistance/faq/questions", r -> {
            JsonArray all = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("faq"))
                for (JsonElement sub : c.getAsJsonObject().getAsJsonArray("SubCategorys"))
                    for (JsonElement q : sub.getAsJsonObject().getAsJsonArray("Questions")) all.add(q);
            return status(all);
        });
        b.route("frontoffice/assistance/faq/category", r -> {
            JsonObject category = find(data.getAsJsonArray("faq"), "id", r.param("id"));
            if (category == null) return status("KO", new JsonArray());
            JsonObject response = new JsonObject();
            response.add("Category", category);
            return status(response);
        });
        b.route("frontoffice/assistance/faq/template", r -> status(data.get("faq")));
        b.route("frontoffice/assistance/forum/categories", r -> {
            JsonArray categories = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("forum")) {
                JsonObject category = new JsonObject();
                category.add("id", c.getAsJsonObject().get("id"));
                category.add("name", c.getAsJsonObject().get("name"));
                categories.add(category);
            }
            return status(categories);
        });
        b.route("frontoffice/assistance/forum/questions", r -> {
            JsonArray questions = new JsonArray();
            int page = r.param("page") == null ? 0 : Integer.parseInt(r.param("page"));
            for (JsonElement c : data.getAsJsonArray("forum")) {
                if (r.param("category") != null && !"null".equals(r.param("category"))
                        && !c.getAsJsonObject().get("id").getAsString().equals(r.param("category"))) continue;
                for (JsonElement q : c.getAsJsonObject().getAsJsonArray("questions")) {
                    JsonObject question = q.getAsJsonObject().deepCopy();
                    question.addProperty("answers_count", String.valueOf(question.remove("answers").getAsJsonArray().size()));
                    questions.add(question);
                }
            }
            // pages of 10 questions, counted from 0 or 1 as the screen asks
            JsonArray pageOf = new JsonArray();
            for (int i = Math.max(page - 1, 0) * 10; i < Math.min(questions.size(), Math.max(page, 1) * 10); i++) pageOf.add(questions.get(i));
            return status(pageOf);
        });
        b.route("frontoffice/assistance/forum/answers", r -> {
            JsonObject question = forumQuestion(data, r.param("question_id"));
            return question == null ? status("KO", new JsonArray()) : status(question.get("answers"));
        });
        b.route("mitanix/assistance_answer_html.php", r -> {
            for (JsonElement c : data.getAsJsonArray("faq"))
                for (JsonElement sub : c.getAsJsonObject().getAsJsonArray("SubCategorys")) {
                    JsonObject q = find(sub.getAsJsonObject().getAsJsonArray("Questions"), "id", r.param("question_id"));
                    if (q != null) return Backend.Reply.html("<html><body><h3>" + q.get("title").getAsString() + "</h3><p>"
                            + q.get("answer").getAsString() + "</p></body></html>");
                }
            return new Backend.Reply(404, "text/html; charset=utf-8", "<html><body>Question introuvable</body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });

        // shops, news, apps, about, loyalty and services lists, tips, contact form
        b.route("frontoffice/point/index", r -> status(data.get("shops")));
        b.route("frontoffice/news/index", r -> status(data.get("news")));
        b.route("frontoffice/services.php/api/lastnews", r -> {
            JsonArray news = data.getAsJsonArray("news");
            return news.size() == 0 ? status("KO", new JsonObject())
                    : status(news.get(news.size() - 1).getAsJsonObject().get("img"));
        });
        b.route("frontoffice/application/index", r -> {
            JsonObject header = new JsonObject();
            header.addProperty("code", "200");
            header.addProperty("status", "OK");
            JsonObject body = new JsonObject();
            body.add("header", header);
            body.add("apps", data.get("apps"));
            return Backend.Reply.json(200, body);
        });
        b.route("about", r -> Backend.ok(data.get("about")));
        b.route("frontoffice/fidelisation/index", r -> withLine(b, r, line -> Backend.ok(data.get("fidelisation"))));
        b.route("frontoffice/services/index", r -> withLine(b, r, line -> Backend.ok(data.get("services"))));
        b.route("frontoffice/services.php/api", r -> {
            JsonElement tricks = data.getAsJsonObject("tricks").get(String.valueOf(r.param("type")));
            return tricks == null ? status("KO", new JsonArray()) : status(tricks);
        });
        b.route("frontoffice/services.php/api/registermail", r -> {
            String missing = r.param("name") == null || r.param("name").isBlank() ? "Le nom est obligatoire"
                    : r.param("email") == null || !r.param("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "L'adresse e-mail est invalide"
                    : r.param("message") == null || r.param("message").isBlank() ? "Le message est obligatoire" : null;
            if (missing != null) {
                JsonObject message = new JsonObject();
                message.addProperty("title", missing);
                JsonArray messages = new JsonArray();
                messages.add(message);
                JsonObject header = new JsonObject();
                header.addProperty("status", "KO");
                header.add("messages", messages);
                JsonObject body = new JsonObject();
                body.add("header", header);
                return Backend.Reply.json(200, body);
            }
            JsonObject saved = new JsonObject();
            for (String k : new String[]{"name", "email", "title", "message", "phone", "type", "raison_sociale"}) saved.addProperty(k, r.param(k));
            data.getAsJsonArray("contact_messages").add(saved);
            return status(new JsonObject());
        });
    }

    /** A handler that needs the line of the request's session token. */
    private interface LineHandler {
        Backend.Reply handle(String line) throws Exception;
    }

    private static Backend.Reply withLine(Backend b, Backend.Request r, LineHandler handler) throws Exception {
        String line = b.lineOf(r);
        return line == null ? Backend.answer(331, EXPIRED, null) : handler.handle(line);
    }

    /** The line's gift and help state, made from the defaults on first use. */
    static JsonObject state(JsonObject data, String line) {
        JsonObject lines = data.getAsJsonObject("lines");
        if (!lines.has(line)) lines.add(line, data.getAsJsonObject("defaults").deepCopy());
        return lines.getAsJsonObject(line);
    }

    /** The line's account in the hub's accounts.json (under "lines", or at the top), or null. */
    private static JsonObject account(Backend b, String msisdn) {
        JsonObject accounts = b.data("accounts");
        JsonElement account = accounts.has("lines") ? accounts.getAsJsonObject("lines").get(msisdn) : accounts.get(msisdn);
        return account != null && account.isJsonObject() ? account.getAsJsonObject() : null;
    }

    /** The password of the account that holds the line (hub's "accounts"), or the line's own. */
    private static String password(Backend b, String msisdn) {
        JsonElement accounts = b.data("accounts").get("accounts");
        if (accounts != null && accounts.isJsonArray()) {
            for (JsonElement a : accounts.getAsJsonArray()) {
                JsonObject account = a.getAsJsonObject();
                if (account.has("lines") && account.getAsJsonArray("lines").contains(new com.google.gson.JsonPrimitive(msisdn))) {
                    return account.get("password").getAsString();
                }
            }
        }
        JsonObject line = account(b, msisdn);
        return line != null && line.has("password") ? line.get("password").getAsString() : null;
    }

    private static double balance(Backend b, String msisdn) {
        JsonObject account = account(b, msisdn);
        return account != null && account.has("balance") ? account.get("balance").getAsDouble() : 0;
    }

    private static void setBalance(Backend b, String msisdn, double value) {
        JsonObject account = account(b, msisdn);
        if (account != null) account.addProperty("balance", value);
    }

    private static String format(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount);
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject forumQuestion(JsonObject data, String id) {
        for (JsonElement c : data.getAsJsonArray("forum")) {
            JsonObject q = find(c.getAsJsonObject().getAsJsonArray("questions"), "id", id);
            if (q != null) return q;
        }
        return null;
    }

    /** The envelope of the screens that read header.status ("OK" or "KO"). */
    private static Backend.Reply status(String status, JsonElement response) {
        JsonObject header = new JsonObject();
        header.addProperty("code", "OK".equals(status) ? "200" : "400");
        header.addProperty("status", status);
        JsonObject body = new JsonObject();
        body.add("header", header);
        body.add("response", response);
        return Backend.Reply.json(200, body);
    }

    private static Backend.Reply status(JsonElement response) {
        return status("OK", response);
    }

    /** The OK answer of this response, with the screen title (label_header, view_title) in its header. */
    private static Backend.Reply labelled(JsonElement response, String title) {
        JsonObject body = Backend.envelope(200, "OK", response);
        body.getAsJsonObject("header").addProperty("label_header", title);
        body.getAsJsonObject("header").addProperty("view_title", title);
        return Backend.Reply.json(200, body);
    }

    /** The start of this week's Friday gift day (gift_day: 1 Monday .. 7 Sunday), from 00:00 for one day. */
    static LocalDateTime fridayStart(JsonObject data) {
        DayOfWeek day = DayOfWeek.of(data.get("gift_day").getAsInt());
        return LocalDate.now().with(TemporalAdjusters.previousOrSame(day)).atStartOfDay();
    }

    /** The start of the line's birthday week this year. */
    static LocalDateTime birthdayStart(JsonObject data, String line) {
        String[] dm = state(data, line).get("birthday").getAsString().split("/");
        LocalDate birthday = LocalDate.of(LocalDate.now().getYear(), Integer.parseInt(dm[1]), Integer.parseInt(dm[0]));
        if (birthday.plusDays(7).isBefore(LocalDate.now())) birthday = birthday.plusYears(1);
        return birthday.atStartOfDay();
    }

    private static Backend.Reply friday(JsonObject data, String line) {
        LocalDateTime start = fridayStart(data);
        LocalDateTime end = start.plusDays(1);
        JsonObject response = gifts(data, line, "friday_gift", data.getAsJsonArray("friday_gifts"), start, end, start.plusWeeks(1));
        response.addProperty("is_gold", state(data, line).get("is_gold").getAsInt());
        response.addProperty("header_label", "Mon cadeau du vendredi");
        response.addProperty("title_gold", "Cadeau Gold");
        response.addProperty("message_gold", "Choisissez votre cadeau Gold de la semaine");
        response.addProperty("gift_available", "Votre cadeau Gold est disponible aujourd'hui");
        response.addProperty("gift_unavailable", "Votre prochain cadeau Gold arrive dans :");
        return Backend.ok(response);
    }

    private static Backend.Reply birthday(JsonObject data, String line) {
        LocalDateTime start = birthdayStart(data, line);
        JsonObject response = gifts(data, line, "birthday_gift", data.getAsJsonArray("birthday_gifts"), start, start.plusDays(7), start.plusYears(1));
        response.addProperty("message", response.get("eligibility").getAsBoolean() ? "Joyeux anniversaire ! Choisissez votre cadeau"
                : "Votre cadeau d'anniversaire vous attendra la semaine de votre anniversaire");
        return Backend.ok(response);
    }

    /**
     * A gift window's answer: eligible when now is in [start, end) and the window's gift is not
     * taken yet; otherwise the next gift comes at the window's start, or at the next one's once taken.
     */
    static JsonObject gifts(JsonObject data, String line, String key, JsonArray offered, LocalDateTime start, LocalDateTime end,
                                    LocalDateTime next) {
        LocalDateTime now = LocalDateTime.now();
        JsonObject taken = taken(data, line, key, start);
        JsonArray list = new JsonArray();
        for (JsonElement g : offered) {
            JsonObject gift = g.getAsJsonObject().deepCopy();
            gift.addProperty("chosen", taken != null && taken.get("code").getAsString().equals(gift.get("code").getAsString()));
            list.add(gift);
        }
        JsonObject response = new JsonObject();
        boolean eligible = taken == null && !now.isBefore(start) && now.isBefore(end);
        response.addProperty("eligibility", eligible);
        response.add("gifts", list);
        response.addProperty("last_gift_label", taken == null ? "" : label(offered, taken.get("code").getAsString()));
        response.addProperty("date_now", now.format(DATE));
        LocalDateTime coming = eligible ? start.minusSeconds(1) : now.isBefore(start) ? start : next;
        response.addProperty("date_prochain_cadeau", coming.format(DATE));
        response.addProperty("date_expiration_cadeau", (eligible ? end : coming.plus(java.time.Duration.between(start, end))).format(DATE));
        response.addProperty("date_expiration_ancien_cadeau", start.minusDays(6).format(DATE));
        response.addProperty("shareIt", String.valueOf(taken != null));
        response.addProperty("shareDescription", taken == null ? "" : "J'ai reçu " + label(offered, taken.get("code").getAsString()) + " avec Orange et moi");
        return response;
    }

    /** The gift taken in the window that starts at start, or null. */
    private static JsonObject taken(JsonObject data, String line, String key, LocalDateTime start) {
        JsonElement taken = state(data, line).get(key);
        return taken != null && taken.isJsonObject() && taken.getAsJsonObject().get("window").getAsString().equals(start.format(DATE))
                ? taken.getAsJsonObject() : null;
    }

    private static String label(JsonArray offered, String code) {
        JsonObject gift = find(offered, "code", code);
        return gift == null ? code : gift.get("label").getAsString();
    }

    /** Takes the gift named in "gifts" ([{"code":..}]) in the current window; a second claim is refused. */
    private static Backend.Reply activate(JsonObject data, String line, String key, JsonArray offered, LocalDateTime start, String gifts) {
        JsonObject response = new JsonObject();
        String code = chosenCode(gifts);
        LocalDateTime now = LocalDateTime.now();
        String refused = taken(data, line, key, start) != null ? "Vous avez déjà bénéficié de ce cadeau"
                : now.isBefore(start) || !now.isBefore(start.plusDays("friday_gift".equals(key) ? 1 : 7)) ? "Ce cadeau n'est pas disponible aujourd'hui"
                : code == null || find(offered, "code", code) == null ? "Cadeau inconnu" : null;
        if (refused != null) {
            response.addProperty("message", refused);
            return Backend.answer(400, refused, response);
        }
        JsonObject taken = new JsonObject();
        taken.addProperty("code", code);
        taken.addProperty("window", start.format(DATE));
        state(data, line).add(key, taken);
        response.addProperty("message", "Votre cadeau « " + label(offered, code) + " » a été activé");
        response.addProperty("shareIt", "true");
        response.addProperty("shareDescription", "J'ai reçu " + label(offered, code) + " avec Orange et moi");
        return Backend.answer(200, "Félicitations", response);
    }

    private static String chosenCode(String gifts) {
        try {
            JsonArray array = JsonParser.parseString(gifts).getAsJsonArray();
            return array.size() == 0 ? null : array.get(0).getAsJsonObject().get("code").getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The raffle: 0 no recharge yet, 1 may play, 2 has won (the won gift is chosen). */
    private static Backend.Reply tombola(JsonObject data, String line) {
        JsonObject s = state(data, line);
        JsonElement won = s.get("tombola_gift");
        int eligibility = won != null && !won.isJsonNull() ? 2 : s.get("recharged").getAsBoolean() ? 1 : 0;
        JsonArray list = new JsonArray();
        for (JsonElement g : data.getAsJsonArray("tombola_gifts")) {
            JsonObject gift = g.getAsJsonObject().deepCopy();
            gift.addProperty("chosen", eligibility == 2 && won.getAsString().equals(gift.get("code").getAsString()));
            list.add(gift);
        }
        JsonObject response = new JsonObject();
        response.addProperty("header_label", "Tombola à la recharge");
        response.addProperty("description_first_step", "Rechargez et tentez de gagner un cadeau");
        response.addProperty("description_second_step", "La roue tourne...");
        response.addProperty("description_not_eligible", eligibility == 2 ? "Vous avez déjà gagné votre cadeau" : "Effectuez une recharge pour participer");
        response.addProperty("btn_cmt_marche", "Comment ça marche ?");
        response.addProperty("description_cmt_marche", "Chaque recharge vous donne une chance de gagner un cadeau.");
        response.addProperty("eligibility", eligibility);
        response.add("gifts", list);
        return Backend.ok(response);
    }

    private static Backend.Reply tombolaActivate(JsonObject data, String line, String gifts) {
        JsonObject s = state(data, line);
        String code = chosenCode(gifts);
        JsonObject response = new JsonObject();
        String refused = s.get("tombola_gift") != null && !s.get("tombola_gift").isJsonNull() ? "Vous avez déjà gagné votre cadeau"
                : !s.get("recharged").getAsBoolean() ? "Effectuez une recharge pour participer"
                : code == null || find(data.getAsJsonArray("tombola_gifts"), "code", code) == null ? "Cadeau inconnu" : null;
        if (refused != null) {
            response.addProperty("message", refused);
            return Backend.answer(400, refused, response);
        }
        s.addProperty("tombola_gift", code);
        response.addProperty("message", find(data.getAsJsonArray("tombola_gifts"), "code", code).get("description").getAsString());
        response.addProperty("shareIt", "false");
        return Backend.answer(200, "Bravo, vous avez gagné !", response);
    }

    /** An emergency SMS ("call-me", "top-up-me") to another number; each line has a few of each. */
    private static Backend.Reply sms(JsonObject data, String line, String kind, String to, String done) {
        JsonObject s = state(data, line);
        if (to == null || !to.matches("0\\d{9}") || to.equals(line)) return Backend.answer(400, "Numéro du destinataire invalide", null);
        int left = s.get(kind).getAsInt();
        if (left <= 0) return Backend.answer(400, "Vous n'avez plus de SMS de dépannage", null);
        s.addProperty(kind, left - 1);
        return Backend.answer(200, done + to, new JsonObject());
    }
}
