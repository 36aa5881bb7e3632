package app.camera2

import F.S_2
import I7.j8_2
import L0.d_2
import app.plugin.PluginBinding
import camera.bridge.PigeonRegistrar
import camera.bridge.ResultCallback
import q0.c_2

suspend fun app.camera2.SetSessionExecutorAction(
    binding: PluginBinding,
    analyzer: S_2?,
    result: ResultCallback
) {
    try {
        val context = (binding.registrar as PigeonRegistrar).androidContext
        val executor = d_2.e(context)

        // Compared by identity, so an equal but distinct executor or analyzer still triggers
        // reconfiguration.
        val previous = h
        j8_2.a()
        // Both fields are replaced together when either one changes.
        if (previous !== analyzer || g !== executor) {
            g = executor
            h = analyzer

            i.M(executor, analyzer)
            m(previous, analyzer)
        }
        result(Result.success(Unit))
    } catch (e: Exception) {
        result(Result.failure(e))
    }
}
