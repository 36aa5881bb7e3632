package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

/**
 * The account part of the backend stand-in: registration (with its SMS code), automatic
 * registration, adding a line to an account, forgotten and changed password, forgotten and
 * verified e-mail. Lines are the hub's data("accounts") "lines", keyed by msisdn; the fields this
 * part reads and writes on a line: password, email_address, email_verified, line_type, account
 * (the msisdn of the account's main line: the lines of one account share it), status ("active" or
 * "pending"), puk, and the codes it sends: sms_code / sms_code_for (an SMS to the line or its
 * contact number), email_code / pending_email (an e-mail), register_token.
 */
public final class AccountEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountEndpoints() {
    }

    public static void register(Backend b) {
        b.route("account/register", req -> {
            String msisdn = req.param("msisdn");
            if (!isNumber(msisdn)) return reply("400", "Numéro de téléphone incorrect.");
            if (registered(line(b, msisdn))) return reply("409", "Ce numéro est déjà associé à un compte.");
            String password = req.param("password");
            if (password == null || password.isEmpty() || !password.equals(req.param("password_again"))) {
                return reply("400", "Les deux mots de passe ne sont pas identiques.");
            }
            JsonObject line = newLine(b, msisdn, req.param("type"), msisdn);
            line.addProperty("pending_password", password);
            line.addProperty("contact", req.param("contact") == null ? msisdn : req.param("contact"));
            line.addProperty("register_token", UUID.randomUUID().toString());
            sendSms(line, "activation");
            JsonObject response = new JsonObject();
            response.addProperty("msisdn", msisdn);
            response.addProperty("token", line.get("register_token").getAsString());
            return Backend.ok(response);
        });
        b.route("account/activation/resend-msisdn", req -> {
            JsonObject line = line(b, req.param("msisdn"));
            if (line == null || !"activation".equals(str(line, "sms_code_for"))
                    || !str(line, "register_token").equals(req.param("token"))) {
                return reply("433", "Votre demande d'inscription a expiré, veuillez recommencer.");
            }
            sendSms(line, "activation");
            return reply("200", "Un nouveau code vous a été envoyé par SMS.");
        });
        b.route("account/activation", req -> {
            String msisdn = req.param("msisdn");
            JsonObject line = line(b, msisdn);
            if (line == null || !"activation".equals(str(line, "sms_code_for"))) {
                return reply("433", "Votre demande d'inscription a expiré, veuillez recommencer.");
            }
            if (!str(line, "sms_code").equals(req.param("code"))) return reply("400", "Le code saisi est incorrect.");
            line.add("password", line.remove("pending_password"));
            line.remove("register_token");
            activate(line);
            return Backend.ok(account(b, msisdn));
        });
        b.route("account/register-auto", req -> {
            String msisdn = req.param("msisdn");
            JsonObject line = line(b, msisdn);
            if (registered(line)) return reply("409", "Ce numéro est déjà associé à un compte.");
            if (line == null || !line.has("register_token") || !str(line, "register_token").equals(req.param("token"))) {
                return reply("433", "Votre session a expiré, veuillez vous reconnecter.");
            }
            String password = String.valueOf(req.param("password"));
            if (password.isEmpty() || !password.equals(req.param("password_again"))) {
                return reply("400", "Les deux mots de passe ne sont pas identiques.");
            }
            if (!String.valueOf(req.param("email")).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return reply("400", "Adresse e-mail invalide.");
            line.addProperty("password", password);
            line.addProperty("email_address", req.param("email"));
            line.remove("register_token");
            activate(line);
            return Backend.ok(account(b, msisdn));
        });
        b.route("code-puk/check", req -> {
            JsonObject line = line(b, req.param("msisdn"));
            String puk = line != null && line.has("puk") ? str(line, "puk")
                    : str(b.data("account").getAsJsonObject("puk"), String.valueOf(req.param("msisdn")));
            if (puk.isEmpty() || !puk.equals(req.param("codePuk"))) return reply("400", "Le numéro ou le code PUK est incorrect.");
            return reply("200", "OK");
        });
        b.route("account/msisdn/add", req -> {
            String owner = b.lineOf(req);
            if (owner == null) return reply("331", "Votre session a expiré, veuillez vous reconnecter.");
            String msisdn = req.param("msisdn");
            if (!isNumber(msisdn)) return reply("400", "Numéro de téléphone incorrect.");
            JsonObject line = line(b, msisdn);
            if (registered(line)) return reply("409", "Ce numéro est déjà associé à un compte.");
            line = newLine(b, msisdn, req.param("type"), accountOf(b, owner));
            if ("data".equals(req.param("type"))) {
                // a data line was proven by its PUK code (code-puk/check): it joins at once
                activate(line);
                return reply("200", "La ligne " + msisdn + " a été ajoutée à votre compte.");
            }
            sendSms(line, "add");
            return reply("200", "Un code vous a été envoyé par SMS au " + msisdn + ".");
        });
        b.route("account/msisdn/activate", req -> {
            String owner = b.lineOf(req);
            if (owner == null) return reply("331", "Votre session a expiré, veuillez vous reconnecter.");
            JsonObject line = line(b, req.param("msisdn"));
            if (line == null || !"add".equals(str(line, "sms_code_for"))
                    || !str(line, "account").equals(accountOf(b, owner))) {
                return reply("433", "Aucune demande d'ajout de ligne en cours pour ce numéro.");
            }
            if (!str(line, "sms_code").equals(req.param("code"))) return reply("400", "Le code saisi est incorrect.");
            activate(line);
            return reply("200", "La ligne a été ajoutée à votre compte.");
        });
        b.route("account/password/change-request", req -> {
            JsonObject line = line(b, req.param("msisdn"));
            if (!registered(line)) return reply("400", "Ce numéro n'est associé à aucun compte.");
            String password = req.param("password");
            if (password != null && (password.isEmpty() || !password.equals(req.param("password_again")))) {
                return reply("400", "Les deux mots de passe ne sont pas identiques.");
            }
            sendSms(line, "password");
            JsonObject reply = envelope("200", "Un code vous a été envoyé par SMS.", null);
            reply.getAsJsonObject("header").addProperty("mode_send", "sms");
            return Backend.Reply.json(200, reply);
        });
        b.route("account/password/change-confirm", req -> {
            String msisdn = req.param("msisdn");
            JsonObject line = line(b, msisdn);
            if (line == null || !"password".equals(str(line, "sms_code_for"))) {
                return reply("433", "Votre demande a expiré, veuillez recommencer.");
            }
            if (!str(line, "sms_code").equals(req.param("code"))) return reply("400", "Le code saisi est incorrect.");
            String password = req.param("password");
            if (password == null) return reply("200", "OK"); // the code alone is checked first
            if (password.isEmpty() || !password.equals(req.param("password_again"))) {
                return reply("400", "Les deux mots de passe ne sont pas identiques.");
            }
            line.addProperty("password", password);
            line.remove("sms_code");
            line.remove("sms_code_for");
            return Backend.ok(account(b, msisdn));
        });
        b.route("account/email/forgot", req -> {
            JsonObject line = line(b, req.param("msisdn"));
            if (!registered(line)) return reply("400", "Ce numéro n'est associé à aucun compte.");
            if (str(line, "email_address").isEmpty()) return reply("400", "Aucune adresse e-mail n'est associée à ce numéro.");
            line.addProperty("sms", "Votre adresse e-mail : " + str(line, "email_address"));
            return reply("200", "Votre adresse e-mail vous a été envoyée par SMS.");
        });
        b.route("account/email/activation-request", req -> {
            String msisdn = b.lineOf(req);
            if (msisdn == null) return reply("331", "Votre session a expiré, veuillez vous reconnecter.");
            String email = req.param("email_address");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return reply("400", "Adresse e-mail invalide.");
            JsonObject line = line(b, msisdn);
            line.addProperty("pending_email", email);
            line.addProperty("email_code", code());
            return reply("200", "Un code vous a été envoyé à " + email + ".");
        });
        b.route("account/email/activation-confirm", req -> {
            String msisdn = b.lineOf(req);
            if (msisdn == null) return reply("331", "Votre session a expiré, veuillez vous reconnecter.");
            JsonObject line = line(b, msisdn);
            if (!line.has("email_code")) return reply("433", "Aucune vérification d'e-mail en cours.");
            if (!str(line, "email_code").equals(req.param("code"))) return reply("400", "Le code saisi est incorrect.");
            line.add("email_address", line.remove("pending_email"));
            line.remove("email_code");
            line.addProperty("email_verified", true);
            return Backend.ok(account(b, msisdn));
        });
    }

    /**
     * The answer of a login (sso/login) for a line of the operator that has no account yet: 455
     * with what automatic registration (account/register-auto) needs.
     */
    public static Backend.Reply unregistered(Backend b, String msisdn) {
        JsonObject line = newLine(b, msisdn, "voice", msisdn);
        line.addProperty("register_token", UUID.randomUUID().toString());
        JsonObject response = new JsonObject();
        response.addProperty("msisdn", msisdn);
        response.addProperty("token", str(line, "register_token"));
        response.addProperty("id", msisdn);
        return Backend.Reply.json(200, envelope("455", "Ce numéro n'a pas encore de compte.", response));
    }

    /** The account data of a line as a login answers it, with a new session token. */
    static JsonObject account(Backend b, String msisdn) {
        JsonObject line = line(b, msisdn);
        JsonObject response = new JsonObject();
        for (Map.Entry<String, JsonElement> e : line.entrySet()) {
            if (e.getValue().isJsonPrimitive() && !e.getKey().matches("password|pending_.*|.*_code.*|register_token|puk|sms")) {
                response.add(e.getKey(), e.getValue());
            }
        }
        response.addProperty("msisdn", msisdn);
        response.addProperty("id", msisdn);
        response.addProperty("token", b.openSession(msisdn));
        JsonArray others = new JsonArray();
        for (Map.Entry<String, JsonElement> e : lines(b).entrySet()) {
            JsonObject other = e.getValue().getAsJsonObject();
            if (!e.getKey().equals(msisdn) && registered(other)
                    && accountOf(b, e.getKey()).equals(accountOf(b, msisdn))) {
                JsonObject item = new JsonObject();
                item.addProperty("msisdn", e.getKey());
                item.addProperty("line_type", str(other, "line_type"));
                others.add(item);
            }
        }
        response.add("list_msisdn", others);
        return response;
    }

    static JsonObject lines(Backend b) {
        JsonObject accounts = b.data("accounts");
        if (!accounts.has("lines")) accounts.add("lines", new JsonObject());
        return accounts.getAsJsonObject("lines");
    }

    static JsonObject line(Backend b, String msisdn) {
        return msisdn == null ? null : lines(b).getAsJsonObject(msisdn);
    }

    private static JsonObject newLine(Backend b, String msisdn, String type, String account) {
        JsonObject line = line(b, msisdn);
        if (line == null) {
            line = new JsonObject();
            lines(b).add(msisdn, line);
        }
        line.addProperty("line_type", type == null ? "voice" : type);
        line.addProperty("account", account);
        line.addProperty("status", "pending");
        return line;
    }

    /** The msisdn of the main line of this line's account (a line with no "account" is its own). */
    static String accountOf(Backend b, String msisdn) {
        String account = str(line(b, msisdn), "account");
        return account.isEmpty() ? msisdn : account;
    }

    private static boolean registered(JsonObject line) {
        return line != null && (line.has("password") || line.has("account")) && !"pending".equals(str(line, "status"));
    }

    private static void activate(JsonObject line) {
        line.addProperty("status", "active");
        line.remove("sms_code");
        line.remove("sms_code_for");
    }

    /** Sends a new code by SMS: the stand-in keeps it on the line, where the screens' confirm step checks it. */
    private static void sendSms(JsonObject line, String purpose) {
        line.addProperty("sms_code", code());
        line.addProperty("sms_code_for", purpose);
        line.addProperty("sms", "Votre code de confirmation : " + str(line, "sms_code"));
    }

    private static String code() {
        return String.format("%06d", RANDOM.nextInt(1_000_000));
    }

    private static boolean isNumber(String msisdn) {
        return msisdn != null && msisdn.matches("0\\d{9}");
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject envelope(String code, String message, JsonElement response) {
        JsonObject header = new JsonObject();
        header.addProperty("code", code);
        header.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("header", header);
        if (response != null) body.add("response", response);
        return body;
    }

    private static Backend.Reply reply(String code, String message) {
        return Backend.answer(Integer.parseInt(code), message, null);
    }
}
