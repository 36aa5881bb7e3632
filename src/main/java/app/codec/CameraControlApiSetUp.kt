/*
 * Connects a LifecycleOwnerProvider to six Flutter message channels, turning each incoming
 * argument list into a call on it and sending back the outcome. Every handler is asynchronous: it
 * passes the api a callback taking a Kotlin Result, and the reply is sent only when that callback
 * runs, either as wrapError of the failure or as a one-element list. Five of the six succeed with
 * a single null element, while startFocusAndMetering sends back the Long? it receives. Each
 * message starts with a Long identifier, and all channels share one codec chosen once per setup
 * call.
 */
package app.codec

import app.camerax.LifecycleOwnerProvider
import app.messaging.DefaultCodec
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

object CameraControlApiSetUp {
  // Registers a handler on each channel, or clears it when no api is given.
  fun setUpCameraControlApi(binaryMessenger: BinaryMessenger, api: LifecycleOwnerProvider?) {
    // Resolved once, so all six channels encode and decode the same way; a null api, registrar or
    // codec falls back to DefaultCodec(4).
    val codec: MessageCodec<Any?> = api?.registrar?.codec() ?: DefaultCodec(4)
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControlApi.enableTorch", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            val torchArg = args[1] as Boolean
            // Created before the api call and captured by the callback; it stays empty until
            // success and then holds a single null, so the caller receives a one-element list.
            val wrapped = ArrayList<Any?>()
            // Nothing is replied at this point; the api has to invoke the callback for the caller
            // to get an answer, which may happen after this handler has returned.
            api.enableTorch(identifierArg, torchArg) { result ->
              val exception = result.exceptionOrNull()
              if (exception != null) {
                reply.reply(wrapError(exception))
              } else {
                wrapped.add(null)
                reply.reply(wrapped)
              }
            }
          } catch (exception: Throwable) {
            // Reached when decoding the arguments or the api call itself throws synchronously, so
            // those failures still get an error reply.
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControlApi.setZoomRatio", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // Casting to Double means the codec must deliver the ratio as a floating value; an
            // integer element fails this cast and is answered as an error instead of being
            // widened.
            val zoomRatioArg = args[1] as Double
            val wrapped = ArrayList<Any?>()
            api.setZoomRatio(identifierArg, zoomRatioArg) { result ->
              val exception = result.exceptionOrNull()
              if (exception != null) {
                reply.reply(wrapError(exception))
              } else {
                wrapped.add(null)
                reply.reply(wrapped)
              }
            }
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControlApi.setLinearZoom", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // Same Double requirement as the zoom ratio; the value is passed through without a
            // range check here.
            val linearZoomArg = args[1] as Double
            val wrapped = ArrayList<Any?>()
            api.setLinearZoom(identifierArg, linearZoomArg) { result ->
              val exception = result.exceptionOrNull()
              if (exception != null) {
                reply.reply(wrapError(exception))
              } else {
                wrapped.add(null)
                reply.reply(wrapped)
              }
            }
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControlApi.startFocusAndMetering", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // Arguments are positional: identifier, metering point, an optional auto-cancel
            // duration, the disable flag, and an optional action identifier; args[2] and args[4]
            // may be null, while the others must be present with the cast types.
            val meteringPointDataArg = args[1] as PointData
            val autoCancelDurationMsArg = args[2] as Long?
            val disableAutoCancelArg = args[3] as Boolean
            val actionIdentifierArg = args[4] as Long?
            var __result: Long? = null
            // The callback fills this list with the Long? it receives; a successful null is still
            // sent, as a list holding one null element.
            val wrapped = ArrayList<Any?>()
            api.startFocusAndMetering(identifierArg, meteringPointDataArg, autoCancelDurationMsArg, disableAutoCancelArg, actionIdentifierArg) { result ->
              val exception = result.exceptionOrNull()
              if (exception != null) {
                reply.reply(wrapError(exception))
              } else {
                // Reached only when the Result holds no exception; getOrNull then yields the
                // success value, which may itself be null.
                __result = result.getOrNull()
                wrapped.add(__result)
                reply.reply(wrapped)
              }
            }
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControlApi.cancelFocusAndMetering", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            val wrapped = ArrayList<Any?>()
            api.cancelFocusAndMetering(identifierArg) { result ->
              val exception = result.exceptionOrNull()
              if (exception != null) {
                reply.reply(wrapError(exception))
              } else {
                wrapped.add(null)
                reply.reply(wrapped)
              }
            }
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControlApi.setExposureCompensationIndex", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // The index is a Long and is forwarded as is, so negative values reach the api
            // unchanged.
            val indexArg = args[1] as Long
            val wrapped = ArrayList<Any?>()
            api.setExposureCompensationIndex(identifierArg, indexArg) { result ->
              val exception = result.exceptionOrNull()
              if (exception != null) {
                reply.reply(wrapError(exception))
              } else {
                wrapped.add(null)
                reply.reply(wrapped)
              }
            }
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
  }
}
