/*
 * Treats every method except the exact, case-sensitive "GET" and "HEAD" as unsafe.
 */
package app.interop

internal fun isUnsafeMethod(method: String): Boolean {
    return method != "GET" && method != "HEAD"
}
