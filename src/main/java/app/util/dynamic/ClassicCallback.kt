/*
 * Holds one untyped value and an integer kind, and serves as a shared implementation for many
 * callback and factory interfaces, where each method casts the value to the one type it needs.
 * Depending on the kind and the method called, it answers channel calls for cursors, platform
 * views, stylus handwriting and spell checking, handles HTTP responses, errors and cache results
 * for thread requests, and forwards location updates, window insets and completion results. It
 * also decodes interleaved Reed-Solomon codewords, evaluates work constraints, parses remote
 * configuration and settings JSON, pushes a clock offset into a playback source, and builds
 * dynamic-range wrappers from camera characteristics. The constructors fill value once for their
 * kind, so an instance must be built with the kind and value type matching the method later
 * called, or the cast in that method throws ClassCastException.
 */
package app.util.dynamic

import agentconfig.ConfigSettings
import agentconfig.ConfigV3Parser
import agentconfig.ConfigurationBuilder
import agentconfig.ServerConfiguration
import agentlog.AgentLog
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.params.DynamicRangeProfiles
import android.os.Build
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk
import androidx.work.impl.WorkDatabase
import api.ApiRequest
import async.PermissionType
import app.messaging.Result
import barcode.ChecksumFailure
import cache.CacheCallback
import cache.CacheEntry
import camera.ResultException
import camera.Session
import cameracompat.CharacteristicsWrapper
import channels.ChannelCall
import channels.ChannelCallHandler
import channels.ChannelReply
import checks.Checks
import client.ClientDefaults
import client.ClientFallbacks
import client.ClientHandler
import client.ClientOptions
import com.baseflow.geolocator.location.`FusedLocationClient$1`
import config.TargetSettings
import configv4.ConfigV4Parser
import constraints.ConstraintCheck
import constraints.SharedTrackerCheck
import constraints.SharedTrackerRule
import constraints.TrackerCheck
import cursor.CursorHandler
import defaults.DefaultStore
import diagnostics.Logger2
import factory.InstanceFactory
import fallback.DefaultSettingsTransform
import futures.CompletionCallback
import galois.GaloisField
import galois.ReedSolomonFailure
import handlers.ChannelTarget
import http.ResponseListener
import insets.InsetsListener
import insets.WindowInsetsData
import java.io.UnsupportedEncodingException
import java.nio.ByteBuffer
import java.text.ParseException
import java.util.UUID
import jsonutil.JsonFields
import kotlin.collections.CollectionsKt
import layout.InsetsPadding
import listeners.ListenerHolder
import listeners.LocationListener
import listeners.LocationUpdateCallback
import location.LocationDispatcher
import location.LocationService
import media.PlaybackSource
import model.PlatformViewsHost
import model.TrackerSet
import model.WorkSpecData
import network.ErrorListener
import network.RequestError
import options.MutableOptions
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import platformviews.ChannelResult
import platformviews.DisplayMode
import platformviews.ResizeReply
import platformviews.ViewCreationRequest
import platformviews.ViewResizeRequest
import platformviews.ViewTouch
import plugins.ChannelHost
import pool.ConnectionPoolImpl
import products.ProvidedStore
import provider.InstanceProvider
import quirks.QuirkStore
import reedsolomon.RsDecoder
import requests.RequestContext
import scheduler.TaskScheduler
import scribe.ScribeDelegate
import settings.Settings
import settings.SettingsTransform
import storage.StoreInstance
import tasks.PendingTask
import app.chat2.ApiError
import threads.ThreadsClient
import threads.ThreadsHandler
import threads.ThreadsListener
import time.TimeSource
import timing.TimeSync
import trackers.SharedStateTracker
import trackers.StateTracker
import tracking.ConstraintsTracking
import tracking.ControllerNameFormatter
import transforms.SettingsV3Transform
import work.WorkLogger

/** Multi-purpose callback whose behaviour is selected by [kind]. */
class ClassicCallback(
  @JvmField var value: Any?,
  @JvmField val kind: Int,
) : InstanceFactory, ChannelCallHandler, CompletionCallback, LocationUpdateCallback, InsetsListener, ResponseListener, CacheCallback, ErrorListener {

  /**
   * Stores the work database as value under kind 20.
   */
  constructor(workDatabase: WorkDatabase) : this(workDatabase, 20)

  /**
   * Only the v3 parser becomes value, under kind 14, and parseRemoteConfig casts value back to
   * ConfigV3Parser; the v4 parser argument is not stored.
   */
  constructor(v3configParser: ConfigV3Parser, v4configParser: ConfigV4Parser) : this(v3configParser, 14)

  /**
   * Starts with a null value and then fills it according to kind; any kind not listed below, such
   * as 0, gets an RsDecoder over GaloisField.CODE_FIELD, which is the value decodeInterleaved
   * expects.
   */
  constructor(kind: Int) : this(null as Any?, kind) {
    when (kind) {
      // The nullable cast lets value stay null when the quirk store has no entry for this quirk.
      9 -> this.value = QuirkStore.current.lookup(SmallDisplaySizeQuirk::class.java) as SmallDisplaySizeQuirk?
      10 -> {
        val quirk = QuirkStore.current.lookup(ExtraCroppingQuirk::class.java) as ExtraCroppingQuirk?
        this.value = quirk
      }
      // Kind 15 builds a fresh options set whose target class is pinned to Session and whose
      // target name is unique per instance.
      15 -> {
        val options = MutableOptions.create()
        this.value = options
        val targetClassKey = TargetSettings.TARGET_CLASS
        // A target class already present and different from Session is rejected with
        // IllegalArgumentException before anything is written.
        val targetClass = options.retrieve(targetClassKey, null) as Class<*>?
        if (targetClass != null && targetClass != Session::class.java) {
          throw IllegalArgumentException("Invalid target class configuration for " + this + ": " + targetClass)
        }
        // The insert comes after the check, so a value that already names Session is simply
        // written again.
        options.insert(targetClassKey, Session::class.java)
        val targetNameKey = TargetSettings.TARGET_NAME
        // A name is generated only when none is set, as the Session canonical name, a hyphen and a
        // random UUID, so two instances never share a generated name.
        if (options.retrieve(targetNameKey, null) == null) {
          options.insert(targetNameKey, Session::class.java.canonicalName + "-" + UUID.randomUUID())
        }
      }
      21 -> this.value = DefaultStore.DEFAULT
      23 -> {}
      24 -> {
        // The pool is bound to the shared task scheduler rather than to a scheduler of its own.
        val pool = ConnectionPoolImpl(TaskScheduler.shared)
        this.value = pool
      }
      else -> this.value = RsDecoder(GaloisField.CODE_FIELD)
    }
  }

  /**
   * Kind 11 wraps each of the first three trackers in a TrackerCheck and the shared tracker in
   * four checks (two TrackerChecks built with 2 and 3, a SharedTrackerCheck and a
   * SharedTrackerRule), seven checks in all; the result of s_2.g on them becomes value, which
   * areConstraintsUnmet reads as a List.
   */
  constructor(trackers: TrackerSet) : this(null as Any?, 11) {
    val sharedTracker = trackers.sharedTracker as SharedStateTracker
    this.value= kotlin.collections.s_2.g(arrayOf<ConstraintCheck>(TrackerCheck(trackers.firstTracker as StateTracker), TrackerCheck(trackers.secondTracker as StateTracker, 0.toByte()), TrackerCheck(trackers.thirdTracker as StateTracker, '\u0000'), TrackerCheck(sharedTracker, 2), TrackerCheck(sharedTracker, 3), SharedTrackerCheck(sharedTracker), SharedTrackerRule(sharedTracker)))
  }

  /**
   * Stores the handler as value under kind 13.
   */
  constructor(handler: ClientHandler, options: ClientOptions) : this(handler, 13) {
    val defaults = ClientDefaults.INSTANCE
    val fallbacks = ClientFallbacks.INSTANCE
  }

  /**
   * Requires value to be an InstanceProvider whose get returns a StoreInstance, and wraps that
   * store in a new ProvidedStore on every call.
   */
  override fun get(): Any {
    val store = (this.value as InstanceProvider).get() as StoreInstance
    return ProvidedStore(store)
  }

  /**
   * Decodes the body as UTF-8, logs it, parses it as a JSON object and hands it to the
   * ThreadsHandler held in value; an encoding or JSON failure is caught, so the handler is not
   * called for that response.
   */
  override fun onResponse(o: Any?) {
      try {
          val s = String(o as ByteArray, charset("UTF-8"))
          Logger2.debug("Request \"/threads\" success: ".plus(s))
          // The cast sits outside both catch clauses, so a value of another type throws
          // ClassCastException to the caller.
          this.value.let {
            it as ThreadsHandler
            it.onThreads(JSONObject(s))
          }
      } catch (e: UnsupportedEncodingException) {
      } catch (e: JSONException) {
      }
  }


  /**
   * Branches on kind: 4 only checks that value is a ChannelTarget, 5 handles cursors, 6 platform
   * views, 7 stylus handwriting, and every other kind spell checking; in branches 5 to 7 and the
   * default, nothing is replied when the host delegate or handler is null.
   */
  override fun onMethodCall(call: ChannelCall, result: ChannelReply) {
    when(kind) {
      4 -> {
        this.value as ChannelTarget
        return
      }
      5 -> {
        val host = this.value as ChannelHost
        if ((host.delegate as CursorHandler?) != null) {
          val method = call.method
          try {
            // Only activateSystemCursor is acted on; the cursor name comes from the kind key of
            // the argument map and may be null.
            if (method == "activateSystemCursor") {
              val cursorKind = (call.arguments as HashMap<*, *>).get("kind") as String?
              try {
                (host.delegate as CursorHandler).activateSystemCursor(cursorKind)
              } catch (e: Exception) {
                // A failure from the cursor handler is reported here and returns at once, so
                // success is not sent after an error.
                val message = "Error when setting cursors: " + e.message
                (result as ChannelResult).error("error", message, null)
                return
              }
              (result as ChannelResult).success(java.lang.Boolean.TRUE)
            }
          } catch (e: Exception) {
            // The outer catch covers failures outside the handler call, such as arguments that are
            // not a HashMap.
            val message = "Unhandled error: " + e.message
            (result as ChannelResult).error("error", message, null)
          }
        }
        return
      }
      6 -> {
        val host = this.value as PlatformViewsHost
        if ((host.handler as io.flutter.plugin.platform.o_2?) != null) {
          val method = call.method
          val arguments = call.arguments
          when(method) {
            "create" -> {
              val map = arguments as Map<*, *>
              // Hybrid is true only when the key exists and maps to true; a missing key gives
              // false.
              val hybrid = if (map.containsKey("hybrid") && map.get("hybrid") as Boolean) true else false
              // The params bytes are wrapped without copying; without a params key the request
              // carries a null buffer.
              val byteBuffer = if (map.containsKey("params")) {
                ByteBuffer.wrap(map.get("params") as ByteArray)
              } else { null }
              try {
                // The hybrid path builds a request with top, left, width and height all 0.0 and
                // display mode HYBRID_ONLY; the IllegalStateException thrown when surface control
                // is enabled is caught below and returned as an error.
                if (hybrid) {
                  val request = ViewCreationRequest(map.get("id") as Int?, map.get("viewType") as String?, 0.0, 0.0, 0.0, 0.0, map.get("direction") as Int?, DisplayMode.HYBRID_ONLY, byteBuffer)
                  val controller = (host.handler as io.flutter.plugin.platform.o_2).b as io.flutter.plugin.platform.s_2
                  io.flutter.plugin.platform.s_2.e(19)
                  io.flutter.plugin.platform.s_2.a(controller, request)
                  if (controller.e.IsSurfaceControlEnabled()) {
                    throw IllegalStateException("Trying to create a Hybrid Composition view with HC++ enabled.")
                  }
                  controller.b(request, false)
                  io.flutter.plugin.platform.s_2.e(19)
                  if (controller.e.IsSurfaceControlEnabled()) {
                    throw IllegalStateException("Trying to create a Hybrid Composition view with HC++ enabled.")
                  }
                  (result as ChannelResult).success(null)
                  return
                }
                // Outside hybrid mode, hybridFallback picks TEXTURE_WITH_HYBRID_FALLBACK and its
                // absence picks TEXTURE_WITH_VIRTUAL_FALLBACK.
                val hybridFallback = if (map.containsKey("hybridFallback") && map.get("hybridFallback") as Boolean) true else false
                val displayMode = if (hybridFallback) DisplayMode.TEXTURE_WITH_HYBRID_FALLBACK else DisplayMode.TEXTURE_WITH_VIRTUAL_FALLBACK
                // Top and left default to 0.0 when missing, while width and height are passed as
                // nullable values.
                val request = ViewCreationRequest(
                  map.get("id") as Int?,
                  map.get("viewType") as String?,
                  if (map.containsKey("top"))
                    map.get("top") as Double
                  else 0.0,
                  if (map.containsKey("left"))
                    map.get("left") as Double
                  else 0.0,
                  map.get("width") as Double?,
                  map.get("height") as Double?,
                  map.get("direction") as Int?,
                  displayMode,
                  byteBuffer
                )
                val textureId = (host.handler as io.flutter.plugin.platform.o_2).c(request)
                // A result of -2 is accepted only when hybridFallback was requested and answered
                // with null; otherwise an AssertionError is thrown, which the
                // IllegalStateException catch does not handle. Any other value, such as 7, is
                // returned as the Long 7.
                if (textureId == -2L) {
                  if (!hybridFallback) {
                    throw AssertionError("Platform view attempted to fall back to hybrid mode when not requested.")
                  }
                  (result as ChannelResult).success(null)
                  return
                }
                val boxedId: Long = textureId
                (result as ChannelResult).success(boxedId)
              } catch (e: IllegalStateException) {
                // Every platform-view method turns an IllegalStateException into an error reply
                // whose message is the full stack trace.
                val stackTraceString = Log.getStackTraceString(e)
                (result as ChannelResult).error("error", stackTraceString, null)
              }
            }
            "offset" -> {
              val map = arguments as Map<*, *>
              try {
                (host.handler as io.flutter.plugin.platform.o_2).g(map.get("id") as Int?, map.get("top") as Double?, map.get("left") as Double?)
                (result as ChannelResult).success(null)
              } catch (e: IllegalStateException) {
                val stackTraceString = Log.getStackTraceString(e)
                (result as ChannelResult).error("error", stackTraceString, null)
              }
            }
            "resize" -> {
              val map = arguments as Map<*, *>
              val resizeRequest = ViewResizeRequest(map.get("id") as Int?, map.get("width") as Double?, map.get("height") as Double?)
              try {
                (host.handler as io.flutter.plugin.platform.o_2).l(resizeRequest, ResizeReply(result as ChannelResult, 0))
              } catch (e: IllegalStateException) {
                val stackTraceString = Log.getStackTraceString(e)
                (result as ChannelResult).error("error", stackTraceString, null)
              }
            }
            "clearFocus" -> {
              // Unlike the other methods, clearFocus receives the view id as a bare Int rather
              // than a map.
              val intValue = arguments as Int
              try {
                (host.handler as io.flutter.plugin.platform.o_2).b(intValue)
                (result as ChannelResult).success(null)
              } catch (e: IllegalStateException) {
                val stackTraceString = Log.getStackTraceString(e)
                (result as ChannelResult).error("error", stackTraceString, null)
              }
            }
            "synchronizeToNativeViewHierarchy" -> {
              // The bare Boolean argument is assigned to a field and success is replied without
              // any further call.
              val booleanValue = arguments as Boolean
              try {
                ((host.handler as io.flutter.plugin.platform.o_2).b as io.flutter.plugin.platform.s_2).r = booleanValue
                (result as ChannelResult).success(null)
              } catch (e: IllegalStateException) {
                val stackTraceString = Log.getStackTraceString(e)
                (result as ChannelResult).error("error", stackTraceString, null)
              }
            }
            "touch" -> {
              val list = arguments as List<*>
              // Touch data arrives as a positional list of at least 16 entries; entries 9 and 10
              // must be Doubles and are narrowed to Float, entry 15 may be any Number and becomes
              // a Long, and entries 5 and 6 pass through uncast. These reads happen before the
              // try, so a short list throws instead of replying.
              val touch = ViewTouch(list.get(0) as Int?, list.get(1) as Number, list.get(2) as Number, list.get(3) as Int?, list.get(4) as Int?, list.get(5), list.get(6), list.get(7) as Int?, list.get(8) as Int?, (list.get(9) as Double).toFloat(),
                (list.get(10) as Double).toFloat(), list.get(11) as Int?, list.get(12) as Int?, list.get(13) as Int?, list.get(14) as Int?, (list.get(15) as Number).toLong())
              try {
                (host.handler as io.flutter.plugin.platform.o_2).h(touch)
                (result as ChannelResult).success(null)
              } catch (e: IllegalStateException) {
                val stackTraceString = Log.getStackTraceString(e)
                (result as ChannelResult).error("error", stackTraceString, null)
              }
            }
            "setDirection" -> {
              // Both id and direction are read as non-null Int before the try, so a missing key
              // throws rather than producing an error reply.
              val map = arguments as Map<*, *>
              val intValue = map.get("id") as Int
              val intValue2 = map.get("direction") as Int
              try {
                (host.handler as io.flutter.plugin.platform.o_2).m(intValue, intValue2)
                (result as ChannelResult).success(null)
              } catch (e: IllegalStateException) {
                val stackTraceString2 = Log.getStackTraceString(e)
                (result as ChannelResult).error("error", stackTraceString2, null)
              }
            }
            "dispose" -> {
              val intValue3 = (arguments as Map<*, *>).get("id") as Int
              try {
                (host.handler as io.flutter.plugin.platform.o_2).e(intValue3)
                (result as ChannelResult).success(null)
              } catch (e: IllegalStateException) {
                val stackTraceString3 = Log.getStackTraceString(e)
                (result as ChannelResult).error("error", stackTraceString3, null)
              }
            }
            else -> (result as ChannelResult).notImplemented()
          }
        }
        return
      }
      7 -> {
        val host = this.value as ChannelHost
        if ((host.delegate as ScribeDelegate?) != null) {
          val method = call.method
          when(method) {
            "Scribe.isFeatureAvailable" -> {
              try {
                val scribe = host.delegate as ScribeDelegate
                // Below API 34 this method replies false, for example success(false) on API 33,
                // whereas Scribe.isStylusHandwritingAvailable replies with an error there.
                val available = if (android.os.Build.VERSION.SDK_INT >= 34) {
                  (scribe.inputMethodManager as InputMethodManager).isStylusHandwritingAvailable()
                } else {
                  false
                }
                val boxed = available
                (result as ChannelResult).success(boxed)
              } catch (e: IllegalStateException) {
                val message = e.message
                (result as ChannelResult).error("error", message, null)
              }
            }
            "Scribe.startStylusHandwriting" -> {
              // Starting handwriting needs API 33; on older releases an error is replied and no
              // handwriting call is made.
              if (android.os.Build.VERSION.SDK_INT < 33) {
                (result as ChannelResult).error("error", "Requires API level 33 or higher.", null)
                return
              }
              try {
                val scribe = host.delegate as ScribeDelegate
                (scribe.inputMethodManager as InputMethodManager).startStylusHandwriting(scribe.view as View)
                (result as ChannelResult).success(null)
              } catch (e: IllegalStateException) {
                val message2 = e.message
                (result as ChannelResult).error("error", message2, null)
              }
            }
            "Scribe.isStylusHandwritingAvailable" -> {
              // Below API 34 this replies with an error rather than false.
              if (android.os.Build.VERSION.SDK_INT < 34) {
                (result as ChannelResult).error("error", "Requires API level 34 or higher.", null)
                return
              }
              try {
                val available = ((host.delegate as ScribeDelegate).inputMethodManager as InputMethodManager).isStylusHandwritingAvailable()
                (result as ChannelResult).success(available)
              } catch (e: IllegalStateException) {
                val message = e.message
                (result as ChannelResult).error("error", message, null)
              }
            }
            else -> (result as ChannelResult).notImplemented()
          }
        }
        return
      }
      else -> {
        // The default branch handles only SpellCheck.initiateSpellCheck, with arguments as a list
        // of locale tag then text; the delegate receives the result and replies itself.
        val host = this.value as ChannelHost
        if ((host.delegate as io.flutter.plugin.editing.h_2?) != null) {
          val method = call.method
          val arguments = call.arguments
          if (method != "SpellCheck.initiateSpellCheck") {
            (result as ChannelResult).notImplemented()
          } else {
            try {
              val arrayList = arguments as java.util.ArrayList<*>
              val localeTag = arrayList.get(0) as String?
              val text = arrayList.get(1) as String?
              (host.delegate as io.flutter.plugin.editing.h_2).a(localeTag, text, result as ChannelResult)
            } catch (e: IllegalStateException) {
              val message = e.message
              (result as ChannelResult).error("error", message, null)
            }
          }
        }
        return
      }
    }
  }

  /**
   * Resends the same request after each failure until the client retry count exceeds 10, then
   * resets the count to 0 and reports the error; with count 10 the request is resent and the count
   * becomes 11, and the next failure reports and resets. Errors with code -3 resend without
   * advancing the count, and the client state is updated on both paths.
   */
  override fun handleHttpError(error: RequestError) {
    val apiError = ApiError.from(error)
    val context = this.value as RequestContext
    val client = context.client as ThreadsClient
    val retries = client.retryCount
    val listener = context.listener as ThreadsListener
    if (retries > 10) {
      client.retryCount = 0
      listener.onError(apiError)
    } else {
      if (apiError.code != -3) {
        client.retryCount = retries + 1
      }
      client.sendRequest(context.request as ApiRequest, listener)
    }
    ThreadsClient.updateState(client, true)
  }

  /**
   * Clears the pending flag and reads the listener while holding the state lock, then dispatches
   * outside the lock; a null listener means nothing is dispatched.
   */
  override fun onLocationChanged(update: `FusedLocationClient$1`) {
    val state = (this.value as LocationService).updateState
    val listener: LocationListener? = synchronized(state) {
        state.pending = false
        (state.listenerHolder as ListenerHolder).listener as LocationListener?
      }
    if (listener != null) {
      (state.dispatcher as LocationDispatcher).dispatch(listener, 2441)
    }
  }

  /**
   * An entry with data is passed to the listener and marks the client state only when it did not
   * come from the cache; a null entry or null data goes to onEmpty instead.
   */
  override fun onResult(entry: CacheEntry?, cached: Boolean) {
    val context = this.value as RequestContext
    val listener = context.listener as ThreadsListener
    if (entry != null && entry.data != null) {
      if (cached == false) {
        ThreadsClient.updateState(context.client as ThreadsClient, true)
      }
      listener.onResult(entry, cached)
      return
    }
    listener.onEmpty()
  }

  // Mode 0 uses every codeword; other modes take only the even or odd positions.
  @Throws(ChecksumFailure::class)
  fun decodeInterleaved(codewords: ByteArray, start: Int, dataCount: Int, ecCount: Int, mode: Int) {
    // Worked case: dataCount 4, ecCount 6 and mode 2 give total 10 and divisor 2, so the odd
    // indexes 1, 3, 5, 7 and 9 fill values[0..4] and the decoder is told 3 error-correction
    // codewords.
    val total = dataCount + ecCount
    val divisor = if (mode == 0) 1 else 2
    val values = IntArray(total / divisor)
    for (index in 0..<total) {
      // Mode 1 selects even indexes and mode 2 odd ones, because index % 2 must equal mode - 1.
      if (mode == 0 || index % 2 == mode - 1) {
        values[index / divisor] = codewords[index + start].toInt() and 255
      }
    }
    // The decoder corrects values in place, and the loop below copies those corrected values back.
    try {
      (this.value as RsDecoder).decode(values, ecCount / divisor)
    } catch (failure: ReedSolomonFailure) {
      // Any Reed-Solomon failure is reported as the single ChecksumFailure instance.
      throw ChecksumFailure.instance()
    }
    // Only data positions are written back; the error-correction codewords in the array keep their
    // received values.
    for (index in 0..<dataCount) {
      if (mode == 0 || index % 2 == mode - 1) {
        codewords[index + start] = values[index / divisor].toByte()
      }
    }
  }

  private fun ignoreError(e: Throwable) {
  }

  /**
   * Returns true only when no check in the list both applies to the work spec and finds its
   * tracker's current state constrained; the checks that do constrain are collected for the debug
   * log.
   */
  fun areConstraintsUnmet(workSpec: WorkSpecData): Boolean {
    val controllers = this.value as List<*>
    val arrayList = ArrayList<Any?>()
    for (controller in controllers) {
      val check = controller as ConstraintCheck
      if (check.hasConstraint(workSpec) && check.isConstrained(check.tracker.readState())) {
        arrayList.add(controller)
      }
    }
    // The log is written only when at least one check constrains the work.
    if (arrayList.isEmpty() == false) {
      WorkLogger.get().debug(ConstraintsTracking.TAG, "Work " + workSpec.id + " constrained by " + CollectionsKt.H(arrayList, null, null, null, ControllerNameFormatter.INSTANCE, 31))
    }
    return arrayList.isEmpty()
  }

  /**
   * Copies the left, top and right insets into the padding holder before applyInsets, then returns
   * the same insets object unchanged.
   */
  override fun onApplyWindowInsets(view: View, insets: WindowInsetsData): WindowInsetsData {
    val left = insets.insetLeft()
    val padding: InsetsPadding = this.value as InsetsPadding
    padding.leftInset = left
    padding.topInset = insets.insetTop()
    padding.rightInset = insets.insetRight()
    padding.applyInsets()
    return insets
  }

  /**
   * Kind 16 ignores failures; for other kinds a ResultException completes the permission result
   * with null instead of failing it.
   */
  override fun onFailure(e: Throwable) {
    when(kind) {
      16 -> {}
      else -> {
        val cancelled: Boolean = e is ResultException
        val target: PermissionType = this.value as PermissionType
        if (cancelled) {
          Result.completeWith(null, target)
          return
        }
        Result.failWith(e, target)
      }
    }
  }

  /**
   * The success value is not used: kind 16 runs the pending task and every other kind completes
   * the permission result with null.
   */
  override fun onSuccess(o: Any?) {
    when(kind) {
      16 -> { (this.value as PendingTask).run(); return }
      else -> { Result.completeWith(null, this.value as PermissionType); return }
    }
  }

  @Throws(ParseException::class, JSONException::class)
  fun parseRemoteConfig(current: ServerConfiguration, json: String): ServerConfiguration? {
    // A root that is not an object throws ClassCastException, and a missing dynamicConfig throws
    // JSONException.
    val root = JSONTokener(json).nextValue() as JSONObject
    val dynamicConfig = root.getJSONObject("dynamicConfig")
    // Without a bp3Config section inside dynamicConfig, null is returned and the current
    // configuration is left to the caller.
    if (!dynamicConfig.has("bp3Config")) {
      AgentLog.debug("dtxCommunication", "config v3 parsing: BPv3 config missing")
      return null
    }
    // A full rebuild needs revision, appConfig and environmentConfig all present and a revision
    // newer than the current one; with current revision 5, a JSON revision of 5 reuses the current
    // builder and 6 rebuilds.
    val complete = root.has("revision") && root.has("appConfig") && root.has("environmentConfig")
    val revision = JsonFields.readLong("revision", root)
    val parser: ConfigV3Parser = this.value as ConfigV3Parser
    val builder: ConfigurationBuilder
    if (complete && revision != null && revision > current.revision) {
      builder = ConfigurationBuilder()
      builder.revision = revision
      val settings = ConfigSettings.newBuilder()
      // Environment and app sections are parsed into the same builder and settings builder,
      // environment first, and the settings are set only after both.
      parser.parseEnvironmentConfig(builder, settings, root.getJSONObject("environmentConfig").getJSONObject("bp3Config"))
      parser.parseAppConfig(builder, settings, root.getJSONObject("appConfig").getJSONObject("bp3Config"))
      builder.settings = ConfigSettings(settings)
    } else {
      builder = current.toBuilder(true)
    }
    // The dynamic section is applied last on both paths, whether the builder is new or copied.
    parser.parseDynamicConfig(builder, dynamicConfig.getJSONObject("bp3Config"))
    return ServerConfiguration(builder)
  }

  @Throws(JSONException::class)
  fun parseSettings(json: JSONObject): Settings {
    val transform: SettingsTransform
    // A missing settings_version key throws JSONException through getInt.
    val version = json.getInt("settings_version")
    // Version 3 gets the v3 transform; any other version logs an error and falls back to the
    // default transform.
    if (version != 3) {
      Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + version + ". Using default settings values.", null)
      transform = DefaultSettingsTransform(6)
    } else {
      transform = SettingsV3Transform(6)
    }
    // Value must be the TimeSource that the transform receives together with the JSON.
    return transform.parse(this.value as TimeSource, json)
  }

  fun syncTimestamp() {
    val source = this.value as PlaybackSource
    val offset: Long = synchronized(TimeSync.lock) {
      // When TimeSync is not initialized the offset becomes -9223372036854775807, which is
      // Long.MIN_VALUE + 1.
      if (TimeSync.initialized) TimeSync.offsetMs else -9223372036854775807L
    }
    source.clockOffsetMs = offset
    // The source is refreshed only after its offset has been replaced.
    source.refresh(true)
  }

  companion object {
    @JvmStatic
    fun fromCharacteristics(characteristics: CharacteristicsWrapper): ClassicCallback {
      val sdk = Build.VERSION.SDK_INT
      var ranges: ClassicCallback? = null
      if (sdk >= 33) {
        val profiles = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES) as DynamicRangeProfiles?
        if (profiles != null) {
          Checks.checkState("DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher.", sdk >= 33)
          ranges = ClassicCallback(ProfilesDynamicRanges(profiles), 0)
        }
      }
      if (ranges == null) {
        return DefaultDynamicRanges.instance
      }
      return ranges
    }
  }
}
