package backend;

import com.google.gson.JsonElement;

/**
 * Stands for the operator network's line detection (header enrichment), which can't be had here:
 * its gateway, http://operator.example/club/scan, knows the line of the SIM that a request comes
 * over on mobile data and hands the request on to the endpoint that the "action" parameter names,
 * with that line as "msisdn". This device's SIM line is the account part's seeded "sim_line"
 * (stubs/backend/data/account.json); null when the device is not on the operator's network.
 */
public final class GatewayEndpoints {

    private GatewayEndpoints() {
    }

    public static void register(Backend b) {
        b.route("/club/scan", req -> {
            JsonElement line = b.data("account").get("sim_line");
            if (line == null || line.isJsonNull()) req.params.remove("msisdn");
            else req.params.put("msisdn", line.getAsString());
            return b.routeOf(String.valueOf(req.param("action"))).handle(req);
        });
    }
}
