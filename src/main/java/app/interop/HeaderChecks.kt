/*
 * Validates HTTP header names and values, and builds Headers from alternating name and value
 * strings. buildHeaders copies and trims the input, then runs checkName and checkValue on each
 * pair before passing the array to Headers.headersOf. Both checks throw IllegalArgumentException
 * at the first bad character.
 */
package app.interop

import okhttp3.Headers
import okhttp3.internal.format
import okhttp3.internal.isSensitiveHeader

object HeaderChecks {
    fun checkName(name: String) {
        val length = name.length
        if (length <= 0) {
            throw IllegalArgumentException("name is empty")
        }
        for (i in 0 until length) {
            val c = name[i]
            // Only printable ASCII from '!' to '~' is allowed, so "X Id" fails at index 1 and the
            // message shows 0x20.
            if ('!' > c || c >= '\u007f') {
                val format = format("Unexpected char %#04x at %d in header name: %s", c.code, i, name)
                throw IllegalArgumentException(format)
            }
        }
    }

    fun checkValue(value: String, name: String) {
        for (i in 0 until value.length) {
            val c = value[i]
            // Values may also contain spaces and tabs. When the header name is sensitive, the
            // value is left out of the error message.
            if (c != '\t' && (' ' > c || c >= '\u007f')) {
                val str = format("Unexpected char %#04x at %d in %s value", c.code, i, name) +
                    (if (isSensitiveHeader(name)) "" else ": " + value)
                throw IllegalArgumentException(str)
            }
        }
    }

    fun buildHeaders(vararg namesAndValues: String): Headers {
        if (namesAndValues.size % 2 != 0) {
            throw IllegalArgumentException("Expected alternating header names and values")
        }
        @Suppress("UNCHECKED_CAST")
        val strArr = namesAndValues.clone() as Array<String>
        for (i in strArr.indices) {
            @Suppress("SENSELESS_COMPARISON")
            if (strArr[i] == null) {
                throw IllegalArgumentException("Headers cannot be null")
            }
            // Trimming runs before the checks, so " Accept " passes as "Accept".
            strArr[i] = strArr[i].trim()
        }
        for (i in strArr.indices step 2) {
            val name = strArr[i]
            val value = strArr[i + 1]
            checkName(name)
            checkValue(value, name)
        }
        return Headers.headersOf(*strArr)
    }
}
