/*
 * Runs one ProcessCameraProvider method for a message from Dart, picked by the index fixed at
 * construction. Index 0 replies later, once the provider is ready. The other indices take the
 * provider from args[0], reply at once with a one-element list, and turn any Throwable into the
 * error reply through wrapError.
 */
package app.messaging

import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import app.codec.wrapError
import camera.api.CameraHostApi
import io.flutter.plugin.common.BasicMessageChannel.MessageHandler
import io.flutter.plugin.common.BasicMessageChannel.Reply

/**
 * ProcessCameraProvider's methods by index: 0 getInstance, 1 getAvailableCameraInfos,
 * 2 bindToLifecycle (to the registrar's lifecycle owner), 3 isBound, 4 unbind, 5 unbindAll.
 * The reply is a one-element list, or the error reply.
 */
class ProcessCameraProviderMessageHandler(val api: CameraHostApi, val index: Int) : MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: Reply<Any?>) {
        val registrar = api.pigeonRegistrar
        // Index 0 ignores the message contents.
        if (index == 0) {
            // the provider comes once CameraX has started
            val future = ProcessCameraProvider.getInstance(registrar.androidContext)
            // The listener runs on the main executor after the future completes, so get does not
            // block; a failed start becomes the error reply.
            future.addListener({
                reply.reply(try { listOf(future.get()) } catch (exception: Throwable) { wrapError(exception) })
            }, registrar.androidContext.mainExecutor)
            return
        }
        val args = message as List<Any?>
        val wrapped: List<Any?> = try {
            val provider = args[0] as ProcessCameraProvider
            when (index) {
                1 -> listOf(provider.availableCameraInfos)
                2 -> {
                    // Without a lifecycle owner this throws IllegalStateException, which becomes
                    // the error reply.
                    val owner = checkNotNull(registrar.lifecycleOwner) { "No lifecycle owner to bind the camera to" }
                    // Any element that is not a UseCase throws ClassCastException, and nothing is
                    // bound.
                    val useCases = (args[2] as List<*>).map { it as UseCase }
                    // The use cases are spread into the vararg, and the reply carries the bound
                    // Camera.
                    listOf(provider.bindToLifecycle(owner, args[1] as CameraSelector, *useCases.toTypedArray()))
                }
                3 -> listOf(provider.isBound(args[1] as UseCase))
                4 -> {
                    // Unbinds only the listed use cases.
                    provider.unbind(*(args[1] as List<*>).map { it as UseCase }.toTypedArray())
                    listOf(null)
                }
                else -> {
                    // Any index above 4 unbinds every use case.
                    provider.unbindAll()
                    listOf(null)
                }
            }
        } catch (exception: Throwable) {
            wrapError(exception)
        }
        reply.reply(wrapped)
    }
}
