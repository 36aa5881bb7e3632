/*
 * Answers the app's bill, recharge, Yo, wallet and data-sharing calls from the JSON state that
 * Backend holds, changing those objects in place, so balances, cards, bills and histories change
 * only there and no bank or payment service is ever contacted. Card payments only build a link to
 * the fixed page served under bank.php.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * The money part of the backend stand-in: bills, recharges (catalogue, history, scratch cards,
 * promotions, card payment up to the bank's page), Yo, wallet and data sharing. State: money.json
 * (bills, catalogue, cards, promotions, Yo offers, wallets, sharing) and the lines of the hub's
 * accounts.json (credit "balance", internet used "data_bytes" of "data_quota"). The bank's card-payment page is
 * a billing service: its stand-in page always reports the payment as not made.
 */
public final class MoneyEndpoints {

    private static final String BANK_PAGE = "https://apps.operator.example/monapp/v7.8/backend/web/bank.php";

    private MoneyEndpoints() {
    }

    public static void register(Backend b) {
        JsonObject money = b.data("money");
        // bills
        b.route("facture/consult", req -> bills(b, money, req));
        b.route("getListFacturesMobile.php", req -> bills(b, money, req));
        b.route("getListFactures.php", req -> bills(b, money, req));
        b.route("facture/detail", req -> withLine(b, req, line -> {
            JsonObject bill = findBill(money, line, req.param("invoiceID"));
            if (bill == null) return envelope(400, "Facture introuvable", "response", new JsonObject());
            JsonObject resp = new JsonObject();
            resp.addProperty("html_content", "<h3>Facture " + bill.get("referenceFacture").getAsString() + "</h3><p>Date : "
                    + bill.get("human_dateFacture").getAsString() + "</p><p>Montant : " + bill.get("montantFacture").getAsString() + " DH</p>");
            return envelope(200, "OK", "response", resp);
        }));
        b.route("facture/detail/pdf", req -> withLine(b, req, line -> {
            JsonObject bill = findBill(money, line, req.param("invoiceID"));
            if (bill == null) return envelope(400, "Facture introuvable", "response", new JsonObject());
            JsonObject resp = new JsonObject();
            resp.addProperty("pdf_file_url", "monapp/v7.8/backend/web/facture.pdf?ref=" + bill.get("referenceFacture").getAsString());
            return envelope(200, "OK", "response", resp);
        }));
        // Serves only a PDF header line, one comment line and the end-of-file marker, with no
        // objects or cross-reference table, so a PDF reader cannot open it as a real bill
        // document.
        b.route("facture.pdf", req -> new Backend.Reply(200, "application/pdf",
                ("%PDF-1.4\n% Facture " + req.param("ref") + "\n%%EOF\n").getBytes(StandardCharsets.US_ASCII)));
        b.route("facture/payment", req -> {
            String client = req.param("numTelClient");
            JsonArray refs = JsonParser.parseString(String.valueOf(req.param("referenceFactures"))).getAsJsonArray();
            JsonObject account = money.getAsJsonObject("bills").getAsJsonObject(client);
            if (account == null || refs.size() == 0) return envelope(400, "Aucune facture à payer", "body", null);
            for (JsonElement ref : refs) {
                if (findBill(money, client, ref.getAsJsonObject().get("referenceFacture").getAsString()) == null) return envelope(400, "Facture déjà payée ou inconnue", "body", null);
            }
            JsonObject infos = new JsonObject();
            infos.addProperty("is_absolute", true);
            // the app puts its signed JWT (the client's token) in place of {token}
            infos.addProperty("payment_url", BANK_PAGE + "?jwt={token}&ref=" + java.net.URLEncoder.encode(refs.toString(), StandardCharsets.UTF_8));
            JsonObject body = new JsonObject();
            body.add("infos", infos);
            return envelope(200, "OK", "body", body);
        });
        b.route("bank.php", req -> Backend.Reply.html("<html><body><h2>Paiement par carte</h2><p>Paiement non effectué : "
                + "aucune carte n'a été débitée.</p></body></html>"));
        // recharge: catalogue, history, card payment (promotions)
        b.route("recharge/consult", req -> withLine(b, req, line -> envelope(200, "OK", "body", money.getAsJsonObject("catalog"))));
        b.route("recharge/history", req -> withLine(b, req, line -> {
            JsonObject resp = new JsonObject();
            JsonArray history = list(money, "recharge_history", line);
            resp.add("historique", history);
            resp.addProperty("index_history_elements", Math.min(3, history.size()));
            resp.addProperty("show_history_btn", history.size() > 3);
            resp.add("strings", money.getAsJsonObject("history_strings"));
            return history.size() == 0 ? envelope(402, "Aucune recharge", "response", resp) : envelope(200, "OK", "response", resp);
        }));
        b.route("rechargePromotion.php", req -> {
            if (b.lineOf(req) == null) return flat(false, "331", "Votre session a expiré");
            JsonObject answer = flatObject(true, "200", "OK");
            answer.add("promotions", money.getAsJsonArray("promotions"));
            return Backend.Reply.json(200, answer);
        });
        b.route("demandePromotion.php", req -> cardPayment(money, req.param("numTelClient"), req.param("montantRecharge"), req.param("emailClient")));
        b.route("demandeRechargePromotion.php", req -> cardPayment(money, req.param("numTelClient"), req.param("listPromotions"), req.param("emailClient")));
        // scratch cards
        b.route("rechargeCarte.php", req -> {
            String line = b.lineOf(req);
            if (line == null) return flat(false, "331", "Votre session a expiré");
            String target = req.param("numTelClient") == null || req.param("numTelClient").isEmpty() ? line : req.param("numTelClient");
            String error = useCard(b, money, req.param("code"), target);
            return error == null ? flat(true, "200", "Votre recharge a été effectuée avec succès.") : flat(false, "400", error);
        });
        b.route("recharge/sc/verify", req -> withLine(b, req, line -> {
            String code = decryptCardCode(req.param("code_c"), req.param("code_h"));
            JsonObject card = code == null ? null : money.getAsJsonObject("scratch_cards").getAsJsonObject(code);
            String error = code == null ? "Code de carte illisible" : card == null ? "Code de carte invalide"
                    : card.get("used").getAsBoolean() ? "Cette carte a déjà été utilisée" : null;
            if (error == null && req.param("amount") != null && amountOf(req.param("amount")).compareTo(card.get("amount").getAsBigDecimal()) != 0) {
                error = "Le montant de la carte (" + card.get("amount").getAsString() + " DH) ne correspond pas";
            }
            return jk(error == null ? 200 : 400, error == null ? "Carte valide" : error, null);
        }));
        b.route("simple/payment/sc", req -> withLine(b, req, line -> scPayment(b, money, req, req.param("msisdn"), false)));
        b.route("yo/payment/sc", req -> withLine(b, req, line -> scPayment(b, money, req, line, true)));
        // Yo
        b.route("yo/index", req -> withLine(b, req, line -> envelope(200, "OK", "body", money.getAsJsonObject("yo"))));
        b.route("yo/description", req -> withLine(b, req, line -> {
            JsonObject body = new JsonObject();
            body.add("infos", obj("html_content", money.get("yo_description").getAsString()));
            body.add("strings", obj("page_title", "Yo"));
            return envelope(200, "OK", "body", body);
        }));
        // wallet
        b.route("wallet/index", req -> withLine(b, req, line -> wallet(money, line, 200, "OK", null, null)));
        b.route("wallet/checkEligibility", req -> withLine(b, req, line -> {
            String target = req.param("targetMsisdn");
            if (target == null || !target.matches("0[5-7]\\d{8}") || target.equals(line)) {
                return wallet(money, line, 400, "Numéro non éligible", "Ce numéro ne peut pas recevoir de transfert.", target);
            }
            return wallet(money, line, 200, "OK", null, target);
        }));
        b.route("wallet/transfer", req -> withLine(b, req, line -> {
            String target = req.param("targetMsisdn");
            BigDecimal amount;
            try {
                amount = new BigDecimal(req.param("amount"));
            } catch (RuntimeException e) {
                return wallet(money, line, 400, "Montant invalide", "Le montant saisi est invalide.", target);
            }
            JsonObject from = walletOf(money, line);
            if (amount.signum() <= 0 || amount.compareTo(from.get("balance").getAsBigDecimal()) > 0) {
                return wallet(money, line, 400, "Solde insuffisant", "Votre solde ne permet pas ce transfert.", target);
            }
            from.addProperty("balance", from.get("balance").getAsBigDecimal().subtract(amount));
            JsonObject to = walletOf(money, target);
            to.addProperty("balance", to.get("balance").getAsBigDecimal().add(amount));
            prepend(from.getAsJsonArray("history"), walletEntry("Transfert envoyé", target, amount.negate(), "OUT"));
            prepend(to.getAsJsonArray("history"), walletEntry("Transfert reçu", line, amount, "IN"));
            return wallet(money, line, 200, "OK", "Transfert de " + amount + " DH vers " + target + " effectué.", target);
        }));
        // data sharing
        b.route("share/description", req -> withLine(b, req, line -> {
            JsonObject resp = obj("html_content", "<p>Partagez une partie de votre volume internet avec vos proches.</p>");
            resp.addProperty("button_text", "Commencer");
            return share(200, "OK", "Partagez votre Internet", resp);
        }));
        b.route("share/index", req -> withLine(b, req, line -> {
            JsonObject share = shareOf(money, line);
            long balance = dataLeft(account(b, line));
            JsonObject gauge = new JsonObject();
            gauge.addProperty("minimum_share", 104857600L);
            gauge.addProperty("minimum_share_human", "100 Mo");
            gauge.addProperty("maximum_share", balance);
            gauge.addProperty("maximum_share_human", human(balance));
            gauge.addProperty("step", 104857600L);
            JsonObject resp = new JsonObject();
            resp.addProperty("type", share.get("type").getAsString());
            resp.addProperty("authorized_shares", "5");
            resp.addProperty("current_balance", String.valueOf(balance));
            resp.addProperty("current_balance_human", human(balance));
            resp.addProperty("gauge", gauge.toString());
            resp.addProperty("html_content", "<p>Choisissez les numéros et le volume à partager.</p>");
            resp.addProperty("beneficiary_list", share.getAsJsonArray("relatives").toString());
            return share(200, "Partagez une partie de votre internet avec jusqu'à 5 numéros.", "Votre solde Internet :", resp);
        }));
        b.route("share/checkTarget", req -> withLine(b, req, line -> {
            String target = req.param("msisdn");
            if (target != null && target.matches("0[67]\\d{8}") && !target.equals(line)) return envelope(200, "OK", "response", new JsonObject());
            JsonObject resp = obj("text", "Ce numéro ne peut pas recevoir de données.");
            resp.addProperty("button", "OK");
            return envelope(400, "Numéro non éligible", "response", resp);
        }));
        b.route("share/add", req -> withLine(b, req, line -> {
            JsonObject share = shareOf(money, line);
            JsonObject account = account(b, line);
            JsonArray ok = new JsonArray();
            JsonArray failed = new JsonArray();
            for (JsonElement e : JsonParser.parseString(req.param("shared_data")).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                long volume = Long.parseLong(item.get("target_volume").getAsString());
                long balance = dataLeft(account);
                JsonObject done = new JsonObject();
                done.add("target_msisdn", item.get("target_msisdn"));
                done.addProperty("target_name", nameOf(share, item.get("target_msisdn").getAsString()));
                done.addProperty("date", LocalDate.now().toString());
                done.addProperty("shared_volume_human", human(volume));
                if (volume > 0 && volume <= balance) {
                    account.addProperty("data_bytes", account.get("data_bytes").getAsLong() + volume);
                    share.getAsJsonArray("history").add(done);
                    ok.add(done);
                } else {
                    failed.add(done);
                }
            }
            JsonObject resp = new JsonObject();
            resp.addProperty("success_message", ok.size() + " partage(s) effectué(s)");
            resp.addProperty("current_balance_human", human(dataLeft(account)));
            resp.add("successful_share", ok);
            resp.add("failed_share", failed);
            return share(200, ok.size() > 0 ? "Votre partage de données a été effectué." : "Aucun partage n'a été effectué.", "Votre solde Internet :", resp);
        }));
        b.route("share/history", req -> withLine(b, req, line -> {
            JsonArray all = shareOf(money, line).getAsJsonArray("history");
            int page = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) items.add(all.get(i));
            JsonObject resp = new JsonObject();
            resp.addProperty("total_count", all.size());
            resp.add("items", items);
            return envelope(200, "OK", "response", resp);
        }));
        b.route("share/relatives/list", req -> withLine(b, req, line -> relatives(money, line)));
        b.route("share/relatives/add", req -> withLine(b, req, line -> {
            JsonArray relatives = shareOf(money, line).getAsJsonArray("relatives");
            String msisdn = req.param("msisdn");
            if (msisdn == null || !msisdn.matches("0[67]\\d{8}")) return share(400, "Numéro invalide", "Mes bénéficiaires", new JsonObject());
            for (JsonElement r : relatives) {
                if (r.getAsJsonObject().get("msisdn").getAsString().equals(msisdn)) return share(400, "Ce numéro figure déjà dans la liste", "Mes bénéficiaires", new JsonObject());
            }
            JsonObject relative = obj("msisdn", msisdn);
            relative.addProperty("name", req.param("name"));
            relatives.add(relative);
            return relatives(money, line);
        }));
        b.route("share/relatives/delete", req -> withLine(b, req, line -> {
            JsonArray relatives = shareOf(money, line).getAsJsonArray("relatives");
            for (int i = 0; i < relatives.size(); i++) {
                if (relatives.get(i).getAsJsonObject().get("msisdn").getAsString().equals(req.param("msisdn"))) relatives.remove(i--);
            }
            return relatives(money, line);
        }));
    }

    private interface LineHandler {
        Backend.Reply handle(String line) throws Exception;
    }

    /** Answers 331 (session expired) unless the request's token opens a session. */
    private static Backend.Reply withLine(Backend b, Backend.Request req, LineHandler handler) throws Exception {
        String line = b.lineOf(req);
        return line == null ? envelope(331, "Votre session a expiré, veuillez vous reconnecter.", "response", null) : handler.handle(line);
    }

    /** The app's envelope, with the payload under "response" or "body" as each screen reads it. */
    static Backend.Reply envelope(int code, String message, String key, JsonElement payload) {
        JsonObject answer = Backend.envelope(code, message, null);
        answer.getAsJsonObject("header").addProperty("label_header", message);
        answer.getAsJsonObject("header").addProperty("status", code == 200 ? "success" : "error");
        if (payload != null) answer.add(key, payload);
        return Backend.Reply.json(200, answer);
    }

    /** The data-sharing screens' answer: the screen's title (view_title) and its frame's (label_header) in the header. */
    private static Backend.Reply share(int code, String message, String frame, JsonElement resp) {
        JsonObject answer = Backend.envelope(code, message, resp);
        answer.getAsJsonObject("header").addProperty("view_title", "Partage de données");
        answer.getAsJsonObject("header").addProperty("label_header", frame);
        answer.getAsJsonObject("header").addProperty("status", code == 200 ? "success" : "error");
        return Backend.Reply.json(200, answer);
    }

    private static Backend.Reply jk(int code, String msg, JsonObject strings) {
        JsonObject body = new JsonObject();
        body.add("infos", obj("msg", msg));
        if (strings != null) body.add("strings", strings);
        return envelope(code, msg, "body", body);
    }

    private static JsonObject flatObject(boolean success, String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static Backend.Reply flat(boolean success, String code, String message) {
        return Backend.Reply.json(200, flatObject(success, code, message));
    }

    private static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    /** Puts the newest entry first. */
    private static void prepend(JsonArray array, JsonElement entry) {
        array.add(entry);
        for (int i = array.size() - 1; i > 0; i--) array.set(i, array.get(i - 1));
        array.set(0, entry);
    }

    private static JsonArray list(JsonObject money, String set, String line) {
        JsonObject lists = money.getAsJsonObject(set);
        if (!lists.has(line)) lists.add(line, new JsonArray());
        return lists.getAsJsonArray(line);
    }

    // ---- bills

    /** The unpaid and paid bills of the connected line, or of another line given with its payment code. */
    private static Backend.Reply bills(Backend b, JsonObject money, Backend.Request req) throws Exception {
        return withLine(b, req, line -> {
            String other = req.param("msisdn_client");
            String code = req.param("codePaiment_client");
            String msisdn = code == null ? line : other;
            JsonObject account = money.getAsJsonObject("bills").getAsJsonObject(msisdn);
            if (code != null && (account == null || !code.equals(account.get("payment_code").getAsString()))) {
                return envelope(400, "Numéro ou code de paiement incorrect", "response", null);
            }
            if (account == null) return envelope(402, "Vous n'avez aucune facture", "response", null);
            JsonArray unpaid = account.getAsJsonArray("facturesImpayees");
            if (code != null && unpaid.size() == 0) return envelope(102, "Aucune facture impayée pour le " + msisdn, "response", null);
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement bill : unpaid) total = total.add(bill.getAsJsonObject().get("montantFacture").getAsBigDecimal());
            JsonObject resp = new JsonObject();
            resp.addProperty("montantTotalFactures", total.toPlainString());
            resp.addProperty("token", req.param("token"));
            resp.addProperty("amoutAdvance", 0);
            resp.addProperty("withAdvance", false);
            resp.add("facturesImpayees", unpaid);
            resp.add("facturesPayees", account.getAsJsonArray("facturesPayees"));
            resp.addProperty("MessageFacturesPayeesVide", "Aucune facture payée");
            resp.addProperty("nomComplet", account.get("name").getAsString());
            return envelope(200, unpaid.size() == 0 ? "Vous n'avez aucune facture impayée" : "Factures de " + msisdn, "response", resp);
        });
    }

    private static JsonObject findBill(JsonObject money, String line, String ref) {
        JsonObject account = money.getAsJsonObject("bills").getAsJsonObject(line);
        if (account == null || ref == null) return null;
        for (String set : new String[]{"facturesImpayees", "facturesPayees"}) {
            for (JsonElement bill : account.getAsJsonArray(set)) {
                if (ref.equals(bill.getAsJsonObject().get("referenceFacture").getAsString())) return bill.getAsJsonObject();
            }
        }
        return null;
    }

    /** Puts a charge on the line's bill (the offer part's "Report sur facture"): a new unpaid bill; returns the error, or null. */
    static String addToBill(Backend b, String msisdn, BigDecimal amount) {
        JsonObject account = b.data("money").getAsJsonObject("bills").getAsJsonObject(msisdn);
        if (account == null) return "Le report sur facture n'est pas disponible pour cette ligne.";
        JsonArray unpaid = account.getAsJsonArray("facturesImpayees");
        JsonObject bill = new JsonObject();
        bill.addProperty("referenceFacture", "RF-" + LocalDate.now() + "-" + (unpaid.size() + 1));
        bill.addProperty("dateFacture", LocalDate.now().toString());
        bill.addProperty("human_dateFacture", LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("d MMMM yyyy", java.util.Locale.FRENCH)));
        bill.addProperty("montantFacture", amount.setScale(2).toPlainString());
        prepend(unpaid, bill);
        return null;
    }

    // ---- recharge

    /** Card payment: the answer sends the app to the bank's page (which reports the payment as not made). */
    private static Backend.Reply cardPayment(JsonObject money, String msisdn, String amount, String email) {
        if (msisdn == null || !msisdn.matches("0[5-7]\\d{8}")) return flat(false, "400", "Numéro de téléphone invalide");
        if (amount == null || amount.isEmpty()) return flat(false, "400", "Montant invalide");
        if (email == null || !email.contains("@")) return flat(false, "400", "Adresse e-mail invalide");
        JsonObject answer = flatObject(true, "200", "OK");
        answer.addProperty("urlMtc", BANK_PAGE + "?msisdn=" + msisdn);
        return Backend.Reply.json(200, answer);
    }

    /** Reads the card code the app sent encrypted with the public key (code_c), checked against code_h. */
    static String decryptCardCode(String codeC, String codeH) {
        try {
            String pem = Files.readString(Paths.get("stubs/backend/data/qr_private_key.pem"))
                    .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(codeC)), StandardCharsets.UTF_8);
            String code = plain.substring(0, 16);
            String timestamp = plain.substring(16);
            byte[] hash = MessageDigest.getInstance("SHA-512").digest((code.substring(12) + timestamp).getBytes(StandardCharsets.ISO_8859_1));
            StringBuilder hex = new StringBuilder();
            for (byte x : hash) hex.append(String.format("%02x", x));
            return hex.toString().equals(codeH) ? code : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** An amount as the app sends it ("20", "10 DH"). */
    private static BigDecimal amountOf(String text) {
        return new BigDecimal(text.replaceAll("[^0-9.]", ""));
    }

    private static JsonObject card(JsonObject money, String code) {
        return code == null ? null : money.getAsJsonObject("scratch_cards").getAsJsonObject(code);
    }

    /** Why the scratch card can't pay for the line, or null. */
    private static String cardError(Backend b, JsonObject card, String msisdn) {
        if (card == null) return "Code de carte invalide";
        if (card.get("used").getAsBoolean()) return "Cette carte a déjà été utilisée";
        return account(b, msisdn) == null ? "Ce numéro n'est pas un numéro de l'opérateur" : null;
    }

    /** Marks the card used and lists what it paid in the line's latest recharges. */
    private static void useCard(JsonObject money, JsonObject card, String msisdn, String title) {
        card.addProperty("used", true);
        JsonObject entry = new JsonObject();
        entry.addProperty("titre", title);
        entry.addProperty("prix", card.get("amount").getAsString() + " DH");
        entry.addProperty("date", LocalDate.now().toString());
        prepend(list(money, "recharge_history", msisdn), entry);
    }

    /** Uses a scratch card: raises the line's balance by its amount; returns the error, or null. */
    private static String useCard(Backend b, JsonObject money, String code, String msisdn) {
        JsonObject card = card(money, code);
        String error = cardError(b, card, msisdn);
        if (error != null) return error;
        JsonObject account = account(b, msisdn);
        account.addProperty("balance", account.get("balance").getAsBigDecimal().add(card.get("amount").getAsBigDecimal()));
        useCard(money, card, msisdn, "Carte de recharge " + card.get("amount").getAsString() + " DH");
        return null;
    }

    /** The line's account in the hub's accounts.json (its balance is what a recharge raises). */
    private static JsonObject account(Backend b, String msisdn) {
        JsonObject accounts = b.data("accounts");
        return (accounts.has("lines") ? accounts.getAsJsonObject("lines") : accounts).getAsJsonObject(msisdn);
    }

    /**
     * Pays with a scratch card for what the request buys, at the price the state gives, which must be the card's
     * amount: a pass of the offer part (recharge_type, its code) is activated on the line; a Yo offer (ipp) gives
     * each gauge the DH its split (yo_list) puts on it, at the gauge's unit price (pu): seconds of calls,
     * bytes of internet (data_quota), SMS; a recharge of the catalogue (node_id, total) raises the balance.
     */
    private static Backend.Reply scPayment(Backend b, JsonObject money, Backend.Request req, String msisdn, boolean yo) {
        JsonObject card = card(money, req.param("sc_code"));
        String error = cardError(b, card, msisdn);
        JsonObject offer = b.data("offer");
        JsonObject pass = yo ? null : OfferEndpoints.pass(offer, req.param("recharge_type"));
        JsonObject bought = pass != null ? pass : yo ? yoOffer(money, req.param("ipp")) : catalogueRecharge(money, req.param("node_id"), req.param("total"));
        BigDecimal price = bought == null ? null : pass != null ? amountOf(pass.get("activation_price_to_pay").getAsString()) : amountOf(yo ? bought.get("amount").getAsString() : req.param("total"));
        if (error == null && bought == null) error = "Cette offre n'existe pas";
        if (error == null && price.compareTo(card.get("amount").getAsBigDecimal()) != 0) error = "Le montant de la carte (" + card.get("amount").getAsString() + " DH) ne correspond pas";
        String message = null;
        if (error == null && pass != null) {
            synchronized (offer) {
                JsonObject passes = OfferEndpoints.line(offer, msisdn).getAsJsonObject("passes");
                if (passes.has(pass.get("code").getAsString())) error = "Ce pass est déjà actif.";
                else passes.add(pass.get("code").getAsString(), new JsonArray());
            }
            message = "Votre " + pass.get("name").getAsString() + " a été activé.";
        } else if (error == null && yo) {
            JsonObject account = account(b, msisdn);
            for (JsonElement e : JsonParser.parseString(req.param("yo_list")).getAsJsonArray()) {
                for (JsonElement g : bought.getAsJsonArray("gauges")) {
                    JsonObject gauge = g.getAsJsonObject();
                    if (!gauge.get("code").getAsString().equals(e.getAsJsonObject().get("code").getAsString())) continue;
                    String key = "data".equals(gauge.get("unit").getAsString()) ? "data_quota" : "voice".equals(gauge.get("unit").getAsString()) ? "voice_seconds" : "sms";
                    long units = Math.round(e.getAsJsonObject().get("amount").getAsDouble() / gauge.get("pu").getAsDouble());
                    account.addProperty(key, (account.has(key) ? account.get(key).getAsLong() : 0) + units);
                }
            }
            message = "Votre recharge " + bought.get("name").getAsString() + " de " + price + " DH a été effectuée.";
        } else if (error == null) {
            JsonObject account = account(b, msisdn);
            account.addProperty("balance", account.get("balance").getAsBigDecimal().add(price));
            message = "Votre recharge de " + price + " DH a été effectuée.";
        }
        if (error == null) useCard(money, card, msisdn, pass != null ? pass.get("name").getAsString() : yo ? bought.get("name").getAsString() : "Carte de recharge " + price + " DH");
        JsonObject strings = new JsonObject();
        strings.addProperty("page_title", error == null ? "Recharge effectuée" : "Recharge non effectuée");
        strings.addProperty("msisdn", "Numéro rechargé");
        strings.addProperty("total", "Total");
        strings.addProperty("btn_home", "Retour à l'accueil");
        return jk(error == null ? 200 : 400, error == null ? message : error, strings);
    }

    /** The Yo offer of this ipp. */
    private static JsonObject yoOffer(JsonObject money, String ipp) {
        for (JsonElement r : money.getAsJsonObject("yo").getAsJsonObject("infos").getAsJsonArray("list_recharges")) {
            if (r.getAsJsonObject().get("ipp").getAsString().equals(ipp)) return r.getAsJsonObject();
        }
        return null;
    }

    /** The catalogue's recharge of this node if it offers this amount. */
    private static JsonObject catalogueRecharge(JsonObject money, String nodeId, String amount) {
        for (JsonElement r : money.getAsJsonObject("catalog").getAsJsonObject("infos").getAsJsonArray("list_recharges")) {
            if (!r.getAsJsonObject().get("node_id").getAsString().equals(nodeId)) continue;
            for (JsonElement a : r.getAsJsonObject().getAsJsonArray("list_amounts")) {
                if (a.getAsJsonObject().get("amount").getAsString().equals(amount)) return r.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- wallet

    private static JsonObject walletOf(JsonObject money, String msisdn) {
        JsonObject wallets = money.getAsJsonObject("wallets");
        if (!wallets.has(msisdn)) {
            JsonObject w = new JsonObject();
            w.addProperty("balance", 0);
            w.add("history", new JsonArray());
            wallets.add(msisdn, w);
        }
        return wallets.getAsJsonObject(msisdn);
    }

    /** Pays from the line's wallet (the offer part's passes): returns the error, or null. */
    static String payFromWallet(Backend b, String msisdn, BigDecimal amount, String description) {
        JsonObject w = walletOf(b.data("money"), msisdn);
        if (amount.compareTo(w.get("balance").getAsBigDecimal()) > 0) return "Le solde de votre wallet est insuffisant.";
        w.addProperty("balance", w.get("balance").getAsBigDecimal().subtract(amount));
        prepend(w.getAsJsonArray("history"), walletEntry(description, msisdn, amount.negate(), "OUT"));
        return null;
    }

    private static JsonObject walletEntry(String description, String msisdn, BigDecimal price, String icon) {
        JsonObject e = new JsonObject();
        e.addProperty("description", description);
        e.addProperty("date", LocalDate.now().toString());
        e.addProperty("msisdn", msisdn);
        e.addProperty("price", price);
        e.addProperty("price_currency", "DH");
        e.addProperty("icon", icon);
        return e;
    }

    private static Backend.Reply wallet(JsonObject money, String line, int code, String message, String msg, String target) {
        JsonObject w = walletOf(money, line);
        JsonObject infos = new JsonObject();
        infos.add("balance", w.get("balance"));
        infos.addProperty("balance_currency", "DH");
        infos.addProperty("currency", "DH");
        infos.addProperty("date", LocalDate.now().toString());
        infos.addProperty("targetMsisdn", target == null ? "" : target);
        infos.addProperty("amount", "");
        infos.addProperty("msg", msg == null ? "" : msg);
        infos.addProperty("show_btn_history", w.getAsJsonArray("history").size() > 3 ? 1 : 0);
        infos.addProperty("history_elements", 3);
        infos.add("history", w.getAsJsonArray("history"));
        infos.add("actions", money.getAsJsonArray("wallet_actions"));
        JsonObject body = new JsonObject();
        body.add("infos", infos);
        body.add("strings", money.getAsJsonObject("wallet_strings"));
        return envelope(code, message, "body", body);
    }

    // ---- data sharing

    private static JsonObject shareOf(JsonObject money, String line) {
        JsonObject shares = money.getAsJsonObject("sharing");
        if (!shares.has(line)) {
            JsonObject s = new JsonObject();
            s.addProperty("type", "prepaid");
            s.add("relatives", new JsonArray());
            s.add("history", new JsonArray());
            shares.add(line, s);
        }
        return shares.getAsJsonObject(line);
    }

    /** The line's internet volume left: its quota less what it used ("data_bytes", as the hub reads it). */
    private static long dataLeft(JsonObject account) {
        return account.get("data_quota").getAsLong() - account.get("data_bytes").getAsLong();
    }

    private static String nameOf(JsonObject share, String msisdn) {
        for (JsonElement r : share.getAsJsonArray("relatives")) {
            if (r.getAsJsonObject().get("msisdn").getAsString().equals(msisdn)) return r.getAsJsonObject().get("name").getAsString();
        }
        return msisdn;
    }

    private static String human(long bytes) {
        return bytes >= 1073741824L ? new BigDecimal(bytes).divide(new BigDecimal(1073741824L), 1, java.math.RoundingMode.DOWN) + " Go"
                : (bytes / 1048576L) + " Mo";
    }

    private static Backend.Reply relatives(JsonObject money, String line) {
        JsonArray relatives = shareOf(money, line).getAsJsonArray("relatives");
        JsonObject resp = new JsonObject();
        resp.addProperty("count", String.valueOf(relatives.size()));
        resp.addProperty("max", "5");
        resp.addProperty("can_delete", "1");
        resp.add("items", relatives);
        return share(200, "OK", "Mes bénéficiaires", resp);
    }
}
