/*
 * Records JSON attributes on a NetworkInfo2. A null value becomes an explicit JSON null, unless it
 * goes through the not-null variant, which skips the key.
 */
package app.interop

import app.network.EnrichmentAttribute
import app.network.NetworkInfo2
import org.json.JSONObject

internal fun NetworkInfo2.putJsonValue(key: String, value: Any?) {
    add(EnrichmentAttribute(key, value ?: JSONObject.NULL))
}

internal fun NetworkInfo2.putJsonValueIfNotNull(key: String, value: Any?) {
    if (value != null) {
        putJsonValue(key, value)
    }
}
