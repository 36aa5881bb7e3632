/*
 * Immutable data class holding a single icon value.
 */
package app.message

import tc.I_2

public data class Floating(
	@JvmField public val icon : I_2
)
