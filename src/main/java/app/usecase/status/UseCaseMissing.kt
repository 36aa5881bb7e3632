/*
 * FeatureStatus variant pairing a requiredUseCases string with a G.c_2.
 */
package app.usecase.status

import G.c_2

data class UseCaseMissing(
    val requiredUseCases: String,
    val featureRequiring: c_2,
) : FeatureStatus
