/*
 * FeatureStatus variant carrying one F.T0 unsupportedUseCase.
 */
package app.usecase.status

import F.T0

data class UnsupportedUseCase(
    val unsupportedUseCase: T0,
) : FeatureStatus
