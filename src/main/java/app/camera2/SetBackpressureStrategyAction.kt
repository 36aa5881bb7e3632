package app.camera2

import I7.j8_2
import camera.bridge.BackpressureStrategy
import camera.bridge.ResultCallback
import q0.c_2

suspend fun app.camera2.SetBackpressureStrategyAction(
    strategy: BackpressureStrategy,
    result: ResultCallback
) {
    try {
        // Block producer maps to 1 and keep-only-latest to 0.
        val n =
            when (strategy) {
                BackpressureStrategy.BLOCK_PRODUCER -> 1
                BackpressureStrategy.KEEP_ONLY_LATEST -> 0
            }

        j8_2.a()
        // Only the first value passed to w changes; the other two keep their current values.
        if (i.I() != n) {
            w(n, i.J(), i.K())
            s(null)
        }
        result(Result.success(Unit))
    } catch (e: Exception) {
        result(Result.failure(e))
    }
}
