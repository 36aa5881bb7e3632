/*
 * FeatureStatus variant carrying one H.c_2 resolvedFeatureGroup.
 */
package app.usecase.status

import H.c_2

data class Supported(
    val resolvedFeatureGroup: c_2,
) : FeatureStatus
