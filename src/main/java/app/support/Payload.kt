/*
 * Base payload whose JSON value is JSON null unless a subclass overrides it.
 */
package app.support

import com.urbanairship.json.JsonValue

/** A feature flag's payload: fixed data, or data fetched later. */
abstract class Payload {
    open val jsonValue: JsonValue get() = JsonValue.NULL
}
