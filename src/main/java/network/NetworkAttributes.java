/*
 * Writes telemetry attributes for one network request into a JSONObject, using the protocol,
 * status code and reason phrase held by BaseAttributes. The HTTP branch adds the protocol name,
 * then a status code, reason phrase or exception message, and marks codes 400 to 599 and negative
 * codes with a message as failed. The other branch reads the status as a WebSocket close code. The
 * object passed in is filled and returned, so calls can be chained.
 */
package network;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkAttributes extends BaseAttributes {
    public NetworkAttributes(String protocol) {
        super(protocol);
    }

    @Override
    public final JSONObject addAttributes(JSONObject value) throws JSONException {
        // Any protocol starting with "http", "https" included, is reported under the single name
        // "http".
        if (protocol.startsWith("http")) {
            value.put("network.protocol.name", "http");
            // Codes 400 to 599 count as failed requests; e.g. 503 records the code, both error
            // flags and the reason phrase when one is set.
            if (statusCode >= HttpURLConnection.HTTP_BAD_REQUEST && statusCode <= 599) {
                value.put("http.response.status_code", statusCode);
                value.put("characteristics.has_error", true);
                value.put("characteristics.has_failed_request", true);
                if (reasonPhrase != null) {
                    value.put("http.response.reason_phrase", reasonPhrase);
                    return value;
                } else {
                    return value;
                }
            } else {
                // A negative code with a message means no response arrived and an exception
                // occurred, so the message goes under exception.message instead of a reason
                // phrase.
                if (statusCode < 0 && reasonPhrase != null) {
                    value.put("characteristics.has_error", true);
                    value.put("characteristics.has_failed_request", true);
                    value.put("characteristics.has_exception", true);
                    value.put("exception.message", reasonPhrase);
                } else if (statusCode < 0) {
                    value.put("http.response.status_code", 0);
                    value.put("http.response.reason_phrase", "");
                    return value;
                } else {
                    // Non-negative codes below 400 or above 599, such as 200, are recorded as they
                    // are, with no error flags.
                    value.put("http.response.status_code", statusCode);
                    if (reasonPhrase != null) {
                        value.put("http.response.reason_phrase", reasonPhrase);
                        return value;
                    } else {
                        return value;
                    }
                }
            }
        } else {
            if (protocol.startsWith("")) {
                value.put("network.protocol.name", "");
                // 1000 and 1001 are the normal and going-away close codes, so they are recorded
                // without error flags.
                if (statusCode != 1000 && statusCode != 1001) {
                    // Codes 1002 through 4999 are recorded and flagged; e.g. 1011 gives the code
                    // plus both error flags.
                    if (statusCode >= 1002) {
                        if (statusCode <= 4999) {
                            value.put("websocket.connection.status_code", statusCode);
                            value.put("characteristics.has_error", true);
                            value.put("characteristics.has_failed_request", true);
                            return value;
                        }
                    }
                    // Codes outside 1000 to 4999, such as 0 or 5000, get only the error flags,
                    // without the code.
                    value.put("characteristics.has_error", true);
                    value.put("characteristics.has_failed_request", true);
                    return value;
                } else {
                    value.put("websocket.connection.status_code", statusCode);
                    return value;
                }
            } else {
                value.put("network.protocol.name", protocol);
                return value;
            }
        }
        return value;
    }
}
