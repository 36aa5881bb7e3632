/*
 * Decodes the payload segment of a JWT and copies selected claims into a HashMap. parsePayload
 * splits the token on dots, Base64-decodes the middle part, parses it as JSON and hands it to
 * putClaims, which reads each claim through getClaim. Every failure is logged and leaves the map
 * empty or partly filled, never thrown. hasValidIssuedAt works from that map's iat entry.
 */
package app.interop;

import android.util.Base64;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class StringUtils {
   public static void putClaims(HashMap map, JSONObject payload) {
      map.put("userId", getClaim("userId", payload));
      map.put("userName", getClaim("userName", payload));
      map.put("apiKey", getClaim("apiKey", payload));
      map.put("installationId", getClaim("installationId", payload));
      map.put("iat", getClaim("iat", payload));

      try {
         // extra must be text that parses as a JSON object; any failure stores null under extra.
         map.put("extra", new JSONObject(getClaim("extra", payload)));
      } catch (Exception e) {
         map.put("extra", (Object)null);
      }

   }

   public static String getClaim(String name, JSONObject payload) {
      try {
         String value = payload.getString(name);
         return value;
      } catch (Exception e) {
         // A missing or unreadable claim returns null, so putClaims stores null for that key.
         Logger2.log("No " + name + " found in the JWT token");
         return null;
      }
   }

   public static HashMap parsePayload(String token) {
      HashMap map = new HashMap();
      String encodedPayload = null;
      if (token == null) {
         Logger2.log("JWT is null");
      } else {
         // For example "a.b.c" gives three parts and "b" is decoded; "a.b" gives two and is
         // rejected.
         String[] parts = token.split("\\.");
         if (parts.length != 3) {
            Logger2.log("Bad JWT format");
         } else {
            encodedPayload = parts[1];
         }
      }

      if (encodedPayload != null) {
         // JWT segments use the URL-safe Base64 alphabet
         byte[] decoded = Base64.decode(encodedPayload, Base64.URL_SAFE);

         try {
            JSONObject payload = new JSONObject(new String(decoded));
            putClaims(map, payload);
         } catch (Exception e) {
            Logger2.log("Bad payload JSON structure");
         }
      }

      return map;
   }

   // true when the token has no "iat" claim or its "iat" is not before the current time in seconds
   public static boolean hasValidIssuedAt(String token) {
      if (token != null) {
         long issuedAt;
         if (parsePayload(token).get("iat") != null) {
            // The payload is parsed twice here; an iat that is not a whole number makes parseLong
            // throw NumberFormatException.
            issuedAt = Long.parseLong(parsePayload(token).get("iat").toString());
         } else {
            issuedAt = -1L;
         }

         long now = System.currentTimeMillis() / 1000L;
         // -1 marks an absent claim, so a token without iat counts as valid.
         return issuedAt == -1L || issuedAt >= now;
      }

      return false;
   }
}
