/*
 * Runs an attribute through the sanitizers in argument order, each receiving the previous result.
 * The first null result stops the chain and returns null. With no sanitizers, the receiver is
 * returned as is.
 */
package app.interop

import app.json.JsonAttribute
import app.json.SpanMapper

fun JsonAttribute.applySanitizers(vararg sanitizers: SpanMapper): JsonAttribute? {
    var processedAttribute: JsonAttribute? = this

    for (sanitizer in sanitizers) {
        processedAttribute = processedAttribute?.let { sanitizer.apply(it) } ?: return null
    }

    return processedAttribute
}
