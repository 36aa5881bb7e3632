/*
 * An immutable id and name pair that gets value equality from the data class.
 */
package app.viewcontext

data class ViewContext(
    val id: String,
    val name: String
)
