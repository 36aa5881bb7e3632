package backend;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.internal.telephony.gsm.SmsMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * The account part of the backend stand-in: registration (with its SMS code), automatic
 * registration, adding a line to an account, forgotten and changed password, forgotten and
 * verified e-mail, the PUK check of a data line, the line detected over mobile data. Accounts
 * and lines are the hub's data("accounts"): "accounts" (email, password, email_status, names, "lines": [msisdn ...]) and
 * "lines" keyed by msisdn. What is under way is kept in data("account"): "pending" by msisdn (the
 * code sent and what it confirms), "mail" (the last e-mail sent), "puk" (the
 * PUK codes of data lines), "new_line" (what a number new to the operator starts with) and
 * "sim_line" (the line of this device's SIM, for GatewayEndpoints).
 * It stands in for the operator's SMS gateway and the phone network too: an SMS sent reaches this
 * phone as the network delivers one, an incoming SMS (SMS_RECEIVED) from the operator's sender;
 * and for the mail server: an e-mail sent is kept as the last mail. Both are printed.
 */
public final class AccountEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String SMS_SENDER = "0612345678";
    private static final String EXPIRED = "Votre session a expiré, veuillez vous reconnecter.";
    private static final String WRONG_CODE = "Le code saisi est incorrect.";
    private static final String MISMATCH = "Les deux mots de passe ne sont pas identiques.";
    private static final String TAKEN = "Ce numéro est déjà associé à un compte.";

    private AccountEndpoints() {
    }

    public static void register(Backend b) {
        b.route("account/register", req -> {
            String msisdn = req.param("msisdn");
            if (!isNumber(msisdn)) return reply(400, "Numéro de téléphone incorrect.");
            if (accountOf(b, msisdn) != null) return reply(409, TAKEN);
            String password = req.param("password");
            if (password == null || password.isEmpty() || !password.equals(req.param("password_again"))) return reply(400, MISMATCH);
            String contact = isNumber(req.param("contact")) ? req.param("contact") : msisdn;
            JsonObject pending = pending(b, msisdn, "activation", contact);
            pending.addProperty("password", password);
            pending.addProperty("type", type(req.param("type")));
            pending.addProperty("token", UUID.randomUUID().toString());
            JsonObject response = new JsonObject();
            response.addProperty("msisdn", msisdn);
            response.add("token", pending.get("token"));
            return Backend.ok(response);
        });
        b.route("account/activation/resend-msisdn", req -> {
            JsonObject pending = pendingFor(b, req.param("msisdn"), "activation");
            if (pending == null || !str(pending, "token").equals(req.param("token"))) {
                return reply(433, "Votre demande d'inscription a expiré, veuillez recommencer.");
            }
            send(b, pending);
            return reply(200, "Un nouveau code vous a été envoyé par SMS.");
        });
        b.route("account/activation", req -> {
            String msisdn = req.param("msisdn");
            JsonObject pending = pendingFor(b, msisdn, "activation");
            if (pending == null) return reply(433, "Votre demande d'inscription a expiré, veuillez recommencer.");
            if (!str(pending, "code").equals(req.param("code"))) return reply(400, WRONG_CODE);
            newAccount(b, msisdn, str(pending, "type"), str(pending, "password"), "");
            done(b, msisdn);
            return Backend.ok(account(b, msisdn));
        });
        b.route("account/register-auto", req -> {
            String msisdn = req.param("msisdn");
            if (accountOf(b, msisdn) != null) return reply(409, TAKEN);
            JsonObject pending = pendingFor(b, msisdn, "register-auto");
            if (pending == null || !str(pending, "token").equals(req.param("token"))) return reply(433, EXPIRED);
            String password = String.valueOf(req.param("password"));
            if (password.isEmpty() || !password.equals(req.param("password_again"))) return reply(400, MISMATCH);
            if (!isEmail(req.param("email"))) return reply(400, "Adresse e-mail invalide.");
            newAccount(b, msisdn, "voice", password, req.param("email"));
            done(b, msisdn);
            return Backend.ok(account(b, msisdn));
        });
        b.route("account/register/scan-msisdn", req -> {
            // reached through the operator's gateway (GatewayEndpoints), which names the line of the SIM
            String msisdn = String.valueOf(req.param("msisdn"));
            if (!accounts(b).getAsJsonObject("lines").has(msisdn) && !b.data("account").getAsJsonObject("puk").has(msisdn)) {
                return reply(400, "Votre ligne n'a pas pu être identifiée. Connectez-vous via le réseau mobile de l'opérateur.");
            }
            JsonObject response = new JsonObject();
            response.addProperty("msisdn", msisdn);
            return Backend.ok(response);
        });
        b.route("code-puk/check", req -> {
            JsonObject puks = b.data("account").getAsJsonObject("puk");
            String puk = str(puks, String.valueOf(req.param("msisdn")));
            if (puk.isEmpty() || !puk.equals(req.param("codePuk"))) return reply(400, "Le numéro ou le code PUK est incorrect.");
            return reply(200, "Le code PUK est correct.");
        });
        b.route("account/msisdn/add", req -> {
            String owner = b.lineOf(req);
            if (owner == null) return reply(331, EXPIRED);
            String msisdn = req.param("msisdn");
            if (!isNumber(msisdn)) return reply(400, "Numéro de téléphone incorrect.");
            if (accountOf(b, msisdn) != null) return reply(409, TAKEN);
            if ("data".equals(req.param("type"))) {
                // a data line has been proven by its PUK code (code-puk/check): it joins at once
                addLine(b, accountOf(b, owner), msisdn, "data");
                return reply(200, "La ligne " + msisdn + " a été ajoutée à votre compte.");
            }
            JsonObject pending = pending(b, msisdn, "add", msisdn);
            pending.addProperty("owner", owner);
            pending.addProperty("type", type(req.param("type")));
            return reply(200, "Un code vous a été envoyé par SMS au " + msisdn + ".");
        });
        b.route("account/msisdn/activate", req -> {
            String owner = b.lineOf(req);
            if (owner == null) return reply(331, EXPIRED);
            String msisdn = req.param("msisdn");
            JsonObject pending = pendingFor(b, msisdn, "add");
            if (pending == null || accountOf(b, str(pending, "owner")) != accountOf(b, owner)) {
                return reply(433, "Aucune demande d'ajout de ligne en cours pour ce numéro.");
            }
            if (!str(pending, "code").equals(req.param("code"))) return reply(400, WRONG_CODE);
            addLine(b, accountOf(b, owner), msisdn, str(pending, "type"));
            done(b, msisdn);
            return reply(200, "La ligne a été ajoutée à votre compte.");
        });
        b.route("account/password/change-request", req -> {
            String msisdn = req.param("msisdn");
            if (accountOf(b, msisdn) == null) return reply(400, "Ce numéro n'est associé à aucun compte.");
            String password = req.param("password");
            if (password != null && (password.isEmpty() || !password.equals(req.param("password_again")))) return reply(400, MISMATCH);
            pending(b, msisdn, "password", msisdn);
            JsonObject answer = Backend.envelope(200, "Un code vous a été envoyé par SMS.", null);
            answer.getAsJsonObject("header").addProperty("mode_send", "sms");
            return Backend.Reply.json(200, answer);
        });
        b.route("account/password/change-confirm", req -> {
            String msisdn = req.param("msisdn");
            JsonObject pending = pendingFor(b, msisdn, "password");
            if (pending == null) return reply(433, "Votre demande a expiré, veuillez recommencer.");
            if (!str(pending, "code").equals(req.param("code"))) return reply(400, WRONG_CODE);
            String password = req.param("password");
            if (password == null) return reply(200, "Le code est correct."); // the code alone is checked first
            if (password.isEmpty() || !password.equals(req.param("password_again"))) return reply(400, MISMATCH);
            accountOf(b, msisdn).addProperty("password", password);
            done(b, msisdn);
            return Backend.ok(account(b, msisdn));
        });
        b.route("account/email/forgot", req -> {
            String msisdn = req.param("msisdn");
            JsonObject account = accountOf(b, msisdn);
            if (account == null) return reply(400, "Ce numéro n'est associé à aucun compte.");
            if (str(account, "email").isEmpty()) return reply(400, "Aucune adresse e-mail n'est associée à ce numéro.");
            sms(msisdn, "Votre adresse e-mail : " + str(account, "email"));
            return reply(200, "Votre adresse e-mail vous a été envoyée par SMS.");
        });
        b.route("account/email/activation-request", req -> {
            String msisdn = b.lineOf(req);
            if (msisdn == null) return reply(331, EXPIRED);
            String email = req.param("email_address");
            if (!isEmail(email)) return reply(400, "Adresse e-mail invalide.");
            // the code goes to the address to verify, not by SMS
            JsonObject pending = pending(b, msisdn, "email", null);
            pending.addProperty("email", email);
            b.data("account").addProperty("mail", "Votre code de vérification : " + str(pending, "code"));
            System.out.println("mail to " + email + ": " + str(b.data("account"), "mail"));
            return reply(200, "Un code vous a été envoyé à " + email + ".");
        });
        b.route("account/email/activation-confirm", req -> {
            String msisdn = b.lineOf(req);
            if (msisdn == null) return reply(331, EXPIRED);
            JsonObject pending = pendingFor(b, msisdn, "email");
            if (pending == null) return reply(433, "Aucune vérification d'e-mail en cours.");
            if (!str(pending, "code").equals(req.param("code"))) return reply(400, WRONG_CODE);
            JsonObject account = accountOf(b, msisdn);
            account.add("email", pending.get("email"));
            account.addProperty("email_status", "email_valid");
            done(b, msisdn);
            return Backend.ok(account(b, msisdn));
        });
    }

    /**
     * The answer of a login for a line of the operator that has no account yet: 455 with what
     * automatic registration (account/register-auto) needs.
     */
    public static Backend.Reply unregistered(Backend b, String msisdn) {
        JsonObject pending = pending(b, msisdn, "register-auto", null);
        pending.addProperty("token", UUID.randomUUID().toString());
        JsonObject response = new JsonObject();
        response.addProperty("msisdn", msisdn);
        response.add("token", pending.get("token"));
        response.addProperty("id", msisdn);
        return Backend.answer(455, "Ce numéro n'a pas encore de compte.", response);
    }

    /** The account whose lines hold this number, or null. */
    public static JsonObject accountOf(Backend b, String msisdn) {
        for (JsonElement account : accounts(b).getAsJsonArray("accounts")) {
            for (JsonElement line : account.getAsJsonObject().getAsJsonArray("lines")) {
                if (line.getAsString().equals(msisdn)) return account.getAsJsonObject();
            }
        }
        return null;
    }

    /** A line's account data as a login answers it (the hub's), with a new session token. */
    static JsonObject account(Backend b, String msisdn) {
        JsonObject info = HubEndpoints.info(accounts(b), msisdn, b.openSession(msisdn));
        // the hub knows an account by its e-mail; one without an e-mail yet, by the number
        if (info.get("id").getAsString().isEmpty()) info.addProperty("id", msisdn);
        return info;
    }

    private static JsonObject accounts(Backend b) {
        return b.data("accounts");
    }

    private static void newAccount(Backend b, String msisdn, String type, String password, String email) {
        JsonObject account = new JsonObject();
        account.addProperty("email", email);
        account.addProperty("password", password);
        account.addProperty("email_status", "email_not_valid");
        for (String key : new String[]{"first_name", "last_name", "first_name_ar", "last_name_ar"}) account.addProperty(key, "");
        account.add("lines", new JsonArray());
        accounts(b).getAsJsonArray("accounts").add(account);
        addLine(b, account, msisdn, type);
    }

    /** Puts the number in the account, as a new line of the operator if it is none yet. */
    private static void addLine(Backend b, JsonObject account, String msisdn, String type) {
        JsonObject lines = accounts(b).getAsJsonObject("lines");
        if (!lines.has(msisdn)) {
            JsonObject line = b.data("account").getAsJsonObject("new_line").deepCopy();
            line.addProperty("line_type", type);
            lines.add(msisdn, line);
        }
        account.getAsJsonArray("lines").add(msisdn);
    }

    /** Starts an operation on this number with a new code, sent by SMS to smsTo (when not null). */
    private static JsonObject pending(Backend b, String msisdn, String purpose, String smsTo) {
        JsonObject pending = new JsonObject();
        pending.addProperty("for", purpose);
        pending.addProperty("code", String.format("%06d", RANDOM.nextInt(1_000_000)));
        if (smsTo != null) pending.addProperty("sms_to", smsTo);
        b.data("account").getAsJsonObject("pending").add(msisdn, pending);
        send(b, pending);
        return pending;
    }

    private static JsonObject pendingFor(Backend b, String msisdn, String purpose) {
        JsonObject pending = msisdn == null ? null : b.data("account").getAsJsonObject("pending").getAsJsonObject(msisdn);
        return pending != null && purpose.equals(str(pending, "for")) ? pending : null;
    }

    private static void done(Backend b, String msisdn) {
        b.data("account").getAsJsonObject("pending").remove(msisdn);
    }

    private static void send(Backend b, JsonObject pending) {
        if (pending.has("sms_to")) sms(str(pending, "sms_to"), "Votre code de confirmation : " + str(pending, "code"));
    }

    /** The last e-mail sent (the mailbox the user reads), or "". */
    public static String lastMail(Backend b) {
        return str(b.data("account"), "mail");
    }

    /** Sends an SMS: it reaches the app two seconds later as a GSM SMS-DELIVER PDU from the operator's sender. */
    private static void sms(String to, String text) {
        System.out.println("sms to " + to + ": " + text);
        byte[] tpdu = SmsMessage.getDeliverPdu(null, SMS_SENDER, text, System.currentTimeMillis()).encodedMessage;
        byte[] pdu = ByteBuffer.allocate(1 + tpdu.length).put((byte) 0).put(tpdu).array(); // no service centre address
        Intent delivered = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp");
        Context phone = RuntimeEnvironment.getApplication();
        new Handler(Looper.getMainLooper()).postDelayed(() -> phone.sendBroadcast(delivered), 2000);
    }

    private static String type(String type) {
        return "data".equals(type) || "fixe".equals(type) ? type : "voice";
    }

    private static boolean isNumber(String msisdn) {
        return msisdn != null && msisdn.matches("0\\d{9}");
    }

    private static boolean isEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static Backend.Reply reply(int code, String message) {
        return Backend.answer(code, message, null);
    }
}
