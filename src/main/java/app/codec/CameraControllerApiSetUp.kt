/*
 * Connects a CameraControllerApi to many Flutter message channels, one per operation, so that each
 * named message arriving on the BinaryMessenger is decoded, forwarded to the api and answered. All
 * channels share a single codec chosen at the start of setup, and each handler builds its own
 * reply list for each message, so no list is shared between messages. Handlers come in two shapes:
 * synchronous ones call the api inside an inner try and reply with a one-element list of the
 * return value or with wrapError, while asynchronous ones pass a callback taking a Kotlin Result
 * and reply only when it runs. Enum-like settings cross the channel as raw numbers: getters send
 * the raw field, and setters narrow the Long to Int and rebuild the value with an ofRaw lookup.
 * Every message except setImageAnalysisAnalyzer and clearImageAnalysisAnalyzer begins with a Long
 * identifier.
 */
package app.codec

import app.messaging.DefaultCodec
import app.webview.CameraControllerApi
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

object CameraControllerApiSetUp {
  // Registers a handler on each channel, or clears it when no api is given.
  fun setUpCameraControllerApi(binaryMessenger: BinaryMessenger, api: CameraControllerApi?) {
    // Chosen once and captured by every handler below. When api is null the handlers are cleared,
    // so the DefaultCodec(4) fallback only matters when the api exists but its registrar or that
    // registrar's codec is null. Whatever codec is used has to decode the classes the handlers
    // cast to, such as CameraOptions, CameraSelectorData and ResolutionSelectorData.
    val codec: MessageCodec<Any?> = api?.registrar?.codec() ?: DefaultCodec(4)
    run {
      // The channel name must match the sender's exactly for messages to reach this handler; the
      // trailing null means no task queue is supplied.
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.initialize", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // The second list element is cast directly to an Android Context, so the codec must
            // already produce one; any other type throws ClassCastException, which the outer catch
            // turns into an error reply.
            val context = args[1] as android.content.Context
            val cameraOptionsArg = args[2] as CameraOptions
            // Order is positional: identifier, context, options, then the lifecycle owner
            // identifier. Swapping most pairs fails a cast, but positions 0 and 3 are both Long,
            // so exchanging those two would pass decoding unnoticed.
            val cameraLifecycleOwnerIdArg = args[3] as Long
            val wrapped = ArrayList<Any?>()
            // Asynchronous: the reply waits until the api invokes the callback with a Result, and
            // nothing is sent if the callback never runs.
            api.initialize(identifierArg, context, cameraOptionsArg, cameraLifecycleOwnerIdArg) { result ->
              val exception = result.exceptionOrNull()
              if (exception != null) {
                reply.reply(wrapError(exception))
              } else {
                // Reached only when the Result holds no exception; the success value is not read,
                // and the list carries a single null.
                wrapped.add(null)
                reply.reply(wrapped)
              }
            }
          } catch (exception: Throwable) {
            // Catches failures before the api takes over, such as a message that is not a list, a
            // list shorter than four elements, or an element of the wrong type; the caller then
            // receives the wrapError result.
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.hasCamera", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // The selector must already be decoded into CameraSelectorData by the codec; a
            // different class fails here before the api is called.
            val cameraSelectorArg = args[1] as CameraSelectorData
            val wrapped = ArrayList<Any?>()
            api.hasCamera(identifierArg, cameraSelectorArg) { result ->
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
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.getCameraSelector", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // Synchronous path: this starts null, and either the inner try or its catch assigns it
            // before the reply is sent.
            var wrappedResult: List<Any?>? = null
            try {
              // listOf keeps a null return as a one-element list holding null, and an exception
              // from getCameraSelector is caught by the inner catch rather than the outer one.
              wrappedResult = listOf(api.getCameraSelector(identifierArg))
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            // Exactly one reply is sent on this path, because wrappedResult is assigned in the try
            // or in the catch before this line runs.
            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.setCameraSelector", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // Decoded the same way as in hasCamera, but the value is forwarded to
            // setCameraSelector and success answers with a single null element.
            val cameraSelectorArg = args[1] as CameraSelectorData
            val wrapped = ArrayList<Any?>()
            api.setCameraSelector(identifierArg, cameraSelectorArg) { result ->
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
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.getCameraInfo", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            var wrappedResult: List<Any?>? = null
            try {
              // Whatever object getCameraInfo returns goes into the reply unconverted, so the
              // codec has to know how to encode it.
              wrappedResult = listOf(api.getCameraInfo(identifierArg))
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.getCameraControl", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            var wrappedResult: List<Any?>? = null
            try {
              // Same synchronous shape as getCameraInfo: the returned object is sent unconverted
              // in a one-element list, and a throw from the api becomes the wrapError list at the
              // inner catch.
              wrappedResult = listOf(api.getCameraControl(identifierArg))
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.getTorchState", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // Filled from the callback's Result; a successful null is still sent, as a list with
            // one null element.
            var __result: Long? = null
            val wrapped = ArrayList<Any?>()
            // Reading the torch state goes through a callback, unlike the enableTorch channel
            // below, so the reply may arrive after this handler returns.
            api.getTorchState(identifierArg) { result ->
              val exception = result.exceptionOrNull()
              if (exception != null) {
                reply.reply(wrapError(exception))
              } else {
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
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.enableTorch", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            val torchArg = args[1] as Boolean
            var wrappedResult: List<Any?>? = null
            try {
              // Unlike the callback-based torch setter on the CameraControlApi channel, this one
              // calls the api directly, and any return value is ignored.
              api.enableTorch(identifierArg, torchArg)
              // Set only after enableTorch returns normally; if it throws, this line is skipped
              // and the catch below supplies the reply.
              wrappedResult = listOf(null)
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.getZoomState", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            var wrappedResult: List<Any?>? = null
            try {
              // Sent unconverted, like the other getters that return objects rather than raw enum
              // values.
              wrappedResult = listOf(api.getZoomState(identifierArg))
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.setZoomRatio", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // Must arrive as a Double; an integer value fails the cast and is reported as an error
            // instead of being widened.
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
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.setLinearZoom", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // Forwarded without a range check here; if the api rejects it, that arrives as a
            // failed Result and is replied via wrapError.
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
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.isPinchToZoomEnabled", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            var wrappedResult: List<Any?>? = null
            try {
              // Query channels like this one answer synchronously, with the returned value wrapped
              // in a one-element list.
              wrappedResult = listOf(api.isPinchToZoomEnabled(identifierArg))
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.setPinchToZoomEnabled", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // The flag must be a Boolean. Setters of boolean options go through the callback and
            // succeed with a single null.
            val enabledArg = args[1] as Boolean
            val wrapped = ArrayList<Any?>()
            api.setPinchToZoomEnabled(identifierArg, enabledArg) { result ->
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
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.isTapToFocusEnabled", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            var wrappedResult: List<Any?>? = null
            try {
              // The returned flag is sent as is in a one-element list; no conversion applies to
              // Boolean results.
              wrappedResult = listOf(api.isTapToFocusEnabled(identifierArg))
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.setTapToFocusEnabled", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // Cast to Boolean, so a number such as 0 or 1 sent in its place fails here and is
            // answered as an error.
            val enabledArg = args[1] as Boolean
            val wrapped = ArrayList<Any?>()
            api.setTapToFocusEnabled(identifierArg, enabledArg) { result ->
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
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.isImageCaptureEnabled", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            var wrappedResult: List<Any?>? = null
            try {
              // This query and the two after it each read one use-case flag and take no argument
              // beyond the identifier.
              wrappedResult = listOf(api.isImageCaptureEnabled(identifierArg))
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.isImageAnalysisEnabled", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            var wrappedResult: List<Any?>? = null
            try {
              wrappedResult = listOf(api.isImageAnalysisEnabled(identifierArg))
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.isVideoCaptureEnabled", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            var wrappedResult: List<Any?>? = null
            try {
              wrappedResult = listOf(api.isVideoCaptureEnabled(identifierArg))
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.setEnabledUseCases", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // Unlike the Long identifiers, this value is cast to Int, so the codec must deliver it
            // as an Int; a Long in this position fails the cast and the caller receives an error
            // reply.
            val useCasesArg = args[1] as Int
            val wrapped = ArrayList<Any?>()
            // The Int value is forwarded without inspection; success replies with a single null,
            // and failure replies with wrapError of the Result's exception.
            api.setEnabledUseCases(identifierArg, useCasesArg) { result ->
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
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.getPreviewResolutionSelector", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            var wrappedResult: List<Any?>? = null
            try {
              // The returned selector goes out unconverted; setPreviewResolutionSelector below
              // takes a ResolutionSelectorData.
              wrappedResult = listOf(api.getPreviewResolutionSelector(identifierArg))
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.setPreviewResolutionSelector", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // Decoded into ResolutionSelectorData, the same class the image capture and image
            // analysis selector setters take.
            val resolutionSelectorDataArg = args[1] as ResolutionSelectorData
            val wrapped = ArrayList<Any?>()
            api.setPreviewResolutionSelector(identifierArg, resolutionSelectorDataArg) { result ->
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
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.getImageCaptureResolutionSelector", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            var wrappedResult: List<Any?>? = null
            try {
              // Reads the image capture selector synchronously; the returned object goes to the
              // codec unconverted, as for the preview selector above.
              wrappedResult = listOf(api.getImageCaptureResolutionSelector(identifierArg))
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.setImageCaptureResolutionSelector", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // Same ResolutionSelectorData decoding as the preview setter; a payload of another
            // class fails the cast before setImageCaptureResolutionSelector is called.
            val resolutionSelectorDataArg = args[1] as ResolutionSelectorData
            val wrapped = ArrayList<Any?>()
            api.setImageCaptureResolutionSelector(identifierArg, resolutionSelectorDataArg) { result ->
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
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.getImageCaptureMode", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            var wrappedResult: List<Any?>? = null
            try {
              // Only the raw field of the returned value crosses the channel; setImageCaptureMode
              // rebuilds a value from such a raw number with ofRaw.
              wrappedResult = listOf(api.getImageCaptureMode(identifierArg).raw)
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.setImageCaptureMode", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // The cast to Long? accepts a missing mode, which is then forwarded as null instead of
            // going through ofRaw.
            val imageCaptureModeArg = args[1] as Long?
            val wrapped = ArrayList<Any?>()
            // The raw value is narrowed with toInt before the lookup, which keeps the low 32 bits:
            // 1L becomes 1, but 4294967297L also becomes 1, so oversized values are not rejected
            // before ofRaw sees them.
            api.setImageCaptureMode(identifierArg, if (imageCaptureModeArg == null) null else ImageCaptureControlData.ofRaw(imageCaptureModeArg.toInt())) { result ->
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
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.getImageCaptureFlashMode", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            var wrappedResult: List<Any?>? = null
            try {
              // As with the capture mode, only the raw field leaves the handler.
              wrappedResult = listOf(api.getImageCaptureFlashMode(identifierArg).raw)
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.setImageCaptureFlashMode", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // Nullable like the capture mode argument; a null value skips the ofRaw lookup and
            // reaches the api as null.
            val imageCaptureFlashModeArg = args[1] as Long?
            val wrapped = ArrayList<Any?>()
            api.setImageCaptureFlashMode(identifierArg, if (imageCaptureFlashModeArg == null) null else ImageCaptureControlData.ofRaw(imageCaptureFlashModeArg.toInt())) { result ->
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
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.takePicture", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // Receives the ImageCaptureData? the api produces; a null success value is still sent
            // as one null element.
            var __result: ImageCaptureData? = null
            val wrapped = ArrayList<Any?>()
            // The reply is sent from the callback, so it follows whenever the api reports
            // completion rather than when this handler returns.
            api.takePicture(identifierArg) { result ->
              val exception = result.exceptionOrNull()
              if (exception != null) {
                reply.reply(wrapError(exception))
              } else {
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
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.getImageAnalysisResolutionSelector", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            var wrappedResult: List<Any?>? = null
            try {
              // The third resolution selector getter, with the same synchronous reply shape as the
              // preview and image capture ones.
              wrappedResult = listOf(api.getImageAnalysisResolutionSelector(identifierArg))
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.setImageAnalysisResolutionSelector", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // Decoded like the other two selector setters; the callback decides the reply, so no
            // answer is sent until the api calls it.
            val resolutionSelectorDataArg = args[1] as ResolutionSelectorData
            val wrapped = ArrayList<Any?>()
            api.setImageAnalysisResolutionSelector(identifierArg, resolutionSelectorDataArg) { result ->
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
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.getImageAnalysisBackpressureStrategy", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            var wrappedResult: List<Any?>? = null
            try {
              // The backpressure strategy travels as its raw field and is rebuilt on the way in by
              // ImageAnalysisBackpressureStrategyControlData.ofRaw.
              wrappedResult = listOf(api.getImageAnalysisBackpressureStrategy(identifierArg).raw)
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.setImageAnalysisBackpressureStrategy", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // Required, unlike the image capture mode: a null here fails the Long cast before any
            // api call.
            val imageAnalysisBackpressureStrategyArg = args[1] as Long
            val wrapped = ArrayList<Any?>()
            // If ofRaw yields null for an unmatched raw value, the !! throws NullPointerException;
            // the outer catch then replies with an error, and the api is not called.
            api.setImageAnalysisBackpressureStrategy(identifierArg, ImageAnalysisBackpressureStrategyControlData.ofRaw(imageAnalysisBackpressureStrategyArg.toInt())!!) { result ->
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
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.getImageAnalysisImageQueueDepth", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            var wrappedResult: List<Any?>? = null
            try {
              // Returned as is; the setter below takes the depth as a Long and narrows it to Int.
              wrappedResult = listOf(api.getImageAnalysisImageQueueDepth(identifierArg))
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.setImageAnalysisImageQueueDepth", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            val imageQueueDepthArg = args[1] as Long
            val wrapped = ArrayList<Any?>()
            // toInt keeps the low 32 bits: a depth of 6L becomes 6, while 4294967302L also becomes
            // 6, so oversized values pass through this handler without an error.
            api.setImageAnalysisImageQueueDepth(identifierArg, imageQueueDepthArg.toInt()) { result ->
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
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.getImageAnalysisOutputImageFormat", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            var wrappedResult: List<Any?>? = null
            try {
              // Only the raw field is sent; OutputImageFormatControlData.ofRaw converts it back in
              // the setter.
              wrappedResult = listOf(api.getImageAnalysisOutputImageFormat(identifierArg).raw)
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.setImageAnalysisOutputImageFormat", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            val outputImageFormatArg = args[1] as Long
            val wrapped = ArrayList<Any?>()
            // The backpressure setter's rule applies here too: an unmatched raw value throws at
            // !!, and the api is not reached.
            api.setImageAnalysisOutputImageFormat(identifierArg, OutputImageFormatControlData.ofRaw(outputImageFormatArg.toInt())!!) { result ->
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
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.setImageAnalysisAnalyzer", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            // This message has no leading identifier; its only positional argument is an
            // ImageAnalyzerData.
            val structArg = args[0] as ImageAnalyzerData
            val wrapped = ArrayList<Any?>()
            api.setImageAnalysisAnalyzer(structArg) { result ->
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
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.clearImageAnalysisAnalyzer", codec, null)
      if (api != null) {
        // The incoming message is ignored, so any payload, even null, leads straight to the api
        // call.
        channel.setMessageHandler({ _, reply ->
          try {
            // Created empty and filled only on success, like the other callback handlers, even
            // though no arguments are read.
            val wrapped = ArrayList<Any?>()
            api.clearImageAnalysisAnalyzer { result ->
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
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.getVideoCaptureDynamicRange", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            var wrappedResult: List<Any?>? = null
            try {
              // Only the raw field is sent; DynamicRangeControlData.ofRaw converts it back in the
              // setter.
              wrappedResult = listOf(api.getVideoCaptureDynamicRange(identifierArg).raw)
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.setVideoCaptureDynamicRange", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            val dynamicRangeArg = args[1] as Long
            val wrapped = ArrayList<Any?>()
            // An unmatched raw dynamic range makes !! throw before the api is called, and the
            // outer catch sends the error reply.
            api.setVideoCaptureDynamicRange(identifierArg, DynamicRangeControlData.ofRaw(dynamicRangeArg.toInt())!!) { result ->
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
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.getVideoCaptureMirrorMode", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            var wrappedResult: List<Any?>? = null
            try {
              // Only the raw field is sent, so the mirror mode goes out as its raw value and comes
              // back through ofRaw in the setter below.
              wrappedResult = listOf(api.getVideoCaptureMirrorMode(identifierArg).raw)
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.setVideoCaptureMirrorMode", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            val mirrorModeArg = args[1] as Long
            val wrapped = ArrayList<Any?>()
            // Same narrowing and !! lookup as the other enum setters; a raw value with no matching
            // VideoCaptureMirrorModeControlData entry ends in an error reply without reaching the
            // api.
            api.setVideoCaptureMirrorMode(identifierArg, VideoCaptureMirrorModeControlData.ofRaw(mirrorModeArg.toInt())!!) { result ->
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
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.getVideoCaptureQualitySelector", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            var wrappedResult: List<Any?>? = null
            try {
              // The quality selector getter and setter both run synchronously, unlike most setters
              // in this handler set.
              wrappedResult = listOf(api.getVideoCaptureQualitySelector(identifierArg))
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.setVideoCaptureQualitySelector", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // Decoded into QualitySelectorData; a different class fails the cast, so the api is
            // never called with a mismatched object.
            val qualitySelectorDataArg = args[1] as QualitySelectorData
            var wrappedResult: List<Any?>? = null
            try {
              // The api's return value is not used; finishing without a throw produces the
              // listOf(null) success reply, and a thrown exception replaces it with wrapError.
              api.setVideoCaptureQualitySelector(identifierArg, qualitySelectorDataArg)
              wrappedResult = listOf(null)
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.getVideoCaptureTargetFrameRate", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            var wrappedResult: List<Any?>? = null
            try {
              // Returned as is, without the Long-to-Int narrowing that the setter applies.
              wrappedResult = listOf(api.getVideoCaptureTargetFrameRate(identifierArg))
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.setVideoCaptureTargetFrameRate", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // Must be a Long; a null or a Double here fails the cast.
            val targetFrameRateArg = args[1] as Long
            val wrapped = ArrayList<Any?>()
            // Narrowed like the queue depth: 30L becomes 30, and values beyond the Int range wrap
            // to another Int instead of failing.
            api.setVideoCaptureTargetFrameRate(identifierArg, targetFrameRateArg.toInt()) { result ->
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
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.isRecording", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            var wrappedResult: List<Any?>? = null
            try {
              // Answered synchronously, so the value reflects what the api returns at the moment
              // this message is handled.
              wrappedResult = listOf(api.isRecording(identifierArg))
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.CameraControllerApi.startRecording", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val identifierArg = args[0] as Long
            // The pending recording data may be null, while the recording identifier after it must
            // be a Long.
            val pendingRecordingDataArg = args[1] as PendingRecordingData?
            val recordingIdentifierArg = args[2] as Long
            // Filled by the inner try or its catch, so exactly one of the api result or its error
            // is replied below.
            var wrappedResult: List<Any?>? = null
            try {
              // startRecording runs synchronously, and whatever it returns is sent back as the
              // single list element.
              wrappedResult = listOf(api.startRecording(identifierArg, pendingRecordingDataArg, recordingIdentifierArg))
            } catch (exception: Throwable) {
              wrappedResult = wrapError(exception)
            }

            reply.reply(wrappedResult)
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
