/*
 * Bundles several unrelated behaviours into one class, and the integer kind chooses which one an
 * instance serves. The untyped slots first and second hold that behaviour's state, and most
 * methods cast them to the types they expect. Each constructor sets kind and fills the slots. Kind
 * 1 buffers motion events by id, kind 9 keeps run tokens in a map guarded by a lock object, the
 * default case keeps named buckets of entries, kind 10 wraps an image for line sampling, and kind
 * 7 ties a camera to a session. A method called on an instance of the wrong kind fails at its
 * cast.
 */
package app.core5

import A1.p_2
import a1.C0_2
import a1.u_2
import android.graphics.SurfaceTexture
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.util.LongSparseArray
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.internal.mlkit_vision_face_bundled.H5_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.i5_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.urbanairship.json.JsonException
import com.urbanairship.json.JsonMap
import java.util.Collections
import java.util.PriorityQueue
import nb.o_2
import org.json.JSONException
import app.core5.c_2
import app.forms.t_2
import se.H_2
import se.N_2
import w8.n_2
import y.d0_2
import y.x_2
import y3.k
import yc.c0_2

public class TaskHost : u_2, P.c_2<Void?>, t_2 {
  // Selects which of the behaviours below this instance provides.
  @JvmField
  public val kind: Int

  /**
   * First piece of state for the chosen kind, such as the event array for kind 1 or the lock
   * object for kind 9.
   */
  @JvmField
  public var first: Any? = null

  /**
   * Second piece of state, paired with first, such as the pending id queue for kind 1 or the token
   * map for kind 9.
   */
  @JvmField
  public var second: Any? = null

  /**
   * Stores both slots as given, so the caller must pass the types that this kind's methods will
   * cast to.
   */
  public constructor(kind: Int, first: Any?, second: Any?) {
    this.kind = kind
    this.first = first
    this.second = second
  }

  /**
   * The flag is never read, and both slots stay null.
   */
  @Suppress("UNUSED_PARAMETER")
  public constructor(kind: Int, flag: Boolean) {
    this.kind = kind
  }

  /**
   * Kind 3: first gets the value read from "disabled", or null when that lookup yields null, and
   * second gets the parsed "appearance" map or null.
   */
  @Throws(JsonException::class)
  public constructor(json: JsonMap) {
    this.kind = 3
    first = json.b("disabled")?.f(false)
    val appearance = i5_2.d("appearance", json)
    second = if (appearance != null) t.a_2(appearance) else null
  }

  /**
   * Fills the slots with empty containers matching kind: 1 and 9 have their own layouts, and every
   * other value gets the bucket list and map.
   */
  public constructor(kind: Int) {
    this.kind = kind
    when (kind) {
      1 -> {
        first = LongSparseArray<MotionEvent>()
        second = PriorityQueue<Long>()
      }
      9 -> {
        first = Any()
        second = LinkedHashMap<G3.i_2, k>()
      }
      else -> {
        first = ArrayList<String>()
        second = HashMap<String, MutableList<Any?>>()
      }
    }
  }

  /**
   * Kind 10: second is derived from the same image, and building it may throw nb.i_2.
   */
  @Throws(nb.i_2::class)
  public constructor(image: tb.b_2) {
    this.kind = 10
    first = image
    second = f2.y_2(image)
  }

  /**
   * Kind 2: second is a synchronized map, so each single call on it is safe across threads.
   */
  public constructor(source: X9.b_2) {
    this.kind = 2
    second = Collections.synchronizedMap(HashMap<Any?, Any?>())
    first = source
  }

  /**
   * Kind 7 stores the camera in second and the session in first, the reverse of the parameter
   * order, and onSuccess reads them that way.
   */
  public constructor(camera: x_2, session: d0_2) {
    this.kind = 7
    second = camera
    first = session
  }

  @Suppress("UNUSED_PARAMETER")
  private fun ignoreFailure(e: Throwable) {
  }

  /**
   * Locks on first, the same lock used by remove, removeAll and tokenFor, so lookups see their
   * completed updates.
   */
  public fun contains(id: G3.i_2): Boolean {
    return synchronized(first as Any) {
      (second as LinkedHashMap<*, *>).containsKey(id)
    }
  }

  /**
   * Builds one assignment per rollout in container.g. Each assignment has its rolloutId,
   * variantId, first affected key, that key's value and container.f. The value comes from the
   * active configs in first, then the defaults in second, then "". Any JSONException aborts the
   * whole call as sa.c_2.
   */
  @Throws(sa.c_2::class)
  public fun rolloutsState(container: ta.d_2): wa.d_2 {
    val rollouts = container.g
    val templateVersion = container.f
    val assignments = HashSet<Any?>()
    var i = 0
    while (i < rollouts.length()) {
      try {
        val rollout = rollouts.getJSONObject(i)
        val rolloutId = rollout.getString("rolloutId")
        val parameterKeys = rollout.getJSONArray("affectedParameterKeys")
        // Only warns, because any keys after index 0 are ignored.
        if (parameterKeys.length() > 1) {
          Log.w("FirebaseRemoteConfig",
            String.format("Rollout has multiple affected parameter keys.Only the first key will be included in RolloutsState. rolloutId: %s, affectedParameterKeys: %s",
              rolloutId, parameterKeys))
        }
        // An empty key array yields the key "".
        val parameterKey = parameterKeys.optString(0, "")
        val activeConfigs = (first as ta.c_2).c()
        var parameterValue: String? = if (activeConfigs != null) {
          try {
            activeConfigs.b.getString(parameterKey)
          } catch (e: JSONException) {
            null
          }
        } else {
          null
        }
        if (parameterValue == null) {
          // Fall back to the default configs when the active ones lack the key.
          val defaultConfigs = (second as ta.c_2).c()
          var defaultValue: String? = null
          if (defaultConfigs != null) {
            try {
              defaultValue = defaultConfigs.b.getString(parameterKey)
            } catch (e: JSONException) {
            }
          }
          parameterValue = defaultValue ?: ""
        }
        val builder = wa.b_2()
        if (rolloutId == null) {
          throw NullPointerException("Null rolloutId")
        }
        builder.a = rolloutId
        val variantId = rollout.getString("variantId")
        if (variantId == null) {
          throw NullPointerException("Null variantId")
        }
        builder.b = variantId
        if (parameterKey == null) {
          throw NullPointerException("Null parameterKey")
        }
        builder.c = parameterKey
        builder.d = parameterValue
        builder.e = templateVersion
        // Sets the lowest bit of builder.f and keeps its other bits.
        builder.f = (builder.f.toInt() or 1).toByte()
        assignments.add(builder.a())
        // Advances only after a successful parse, because a JSONException leaves the loop by the
        // rethrow below.
        i++
      } catch (e: JSONException) {
        throw sa.c_2("Exception parsing rollouts metadata to create RolloutsState.", e)
      }
    }
    return wa.d_2(assignments)
  }

  @Synchronized
  public fun entriesFor(bucket: String): MutableList<Any?> {
    val buckets = first as ArrayList<String>
    if (!buckets.contains(bucket)) {
      buckets.add(bucket)
    }
    val entries = second as HashMap<String, MutableList<Any?>>
    var list = entries[bucket]
    if (list == null) {
      list = ArrayList()
      entries[bucket] = list
    }
    return list
  }

  @Synchronized
  public fun resourceClasses(dataClass: Class<*>, resourceClass: Class<*>): ArrayList<Class<*>> {
    val result = ArrayList<Class<*>>()
    for (bucket in first as ArrayList<String>) {
      val entries = (second as HashMap<String, List<c_2>>)[bucket] ?: continue
      for (entry in entries) {
        if (entry.a.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(entry.b) && !result.contains(entry.b)) {
          result.add(entry.b)
        }
      }
    }
    return result
  }

  override fun e(visible: Boolean) {
    // 0 and 8 are View.VISIBLE and View.GONE.
    val visibility = if (visible) 0 else 8
    (first as c0_2).visibility = visibility
  }

  /**
   * Accepts x in 0..image.b-1 and y in the range above 0 up to image.c-1. For example, with
   * image.b 100 and image.c 50, (0, 10) passes and (10, 0) fails.
   */
  public fun isValid(point: o_2): Boolean {
    val x = point.a
    if (x >= 0.0f) {
      val image = first as tb.b_2
      if (x <= image.b - 1) {
        val y = point.b
        if (y > 0.0f && y <= image.c - 1) {
          return true
        }
      }
    }
    return false
  }

  override fun i(old: sc.a_2?, new: sc.a_2) {
    H5_2.l(first as c0_2, second as Drawable?, old, new)
  }

  /**
   * Logs only when the tag is loggable at level 2, which is Log.VERBOSE. Messages without "name"
   * are dropped. If "params" is missing, an empty bundle is used; its "_o" is null, so it goes to
   * second. Only "clx" goes to first.
   */
  public fun onMessageReceived(id: Int, extras: Bundle) {
    val message = "Analytics listener received message. ID: " + id + ", Extras: " + extras
    if (Log.isLoggable("FirebaseCrashlytics", 2)) {
      Log.v("FirebaseCrashlytics", message, null)
    }
    val name = extras.getString("name")
    if (name != null) {
      var params = extras.getBundle("params")
      if (params == null) {
        params = Bundle()
      }
      val receiver: z9.b_2? = if ("clx" == params.getString("_o")) {
        first as g0.e_2?
      } else {
        second as N_2?
      }
      receiver?.b(params, name)
    }
  }

  /**
   * Pending ids leave the queue in ascending order. For example, with pending {3,5,8} and id 5,
   * event 3 is discarded, 5 is polled and returned, and {8} remains. Returns null when no event is
   * stored for the id.
   */
  public fun pop(eventId: H_2): MotionEvent? {
    val pending = second as PriorityQueue<Long>
    val events = first as LongSparseArray<MotionEvent>
    val id = eventId.a
    // Drop events older than the requested one.
    while (!pending.isEmpty() && pending.peek() < id) {
      events.remove(pending.poll())
    }
    if (!pending.isEmpty() && pending.peek() == id) {
      pending.poll()
    }
    val event = events.get(id)
    events.remove(id)
    return event
  }

  /**
   * Collects the matches first and removes them afterwards, so the map is not changed while it is
   * being iterated. The result keeps insertion order.
   */
  public fun removeAll(workSpecId: String): List<k> {
    return synchronized(first as Any) {
      val runs = second as LinkedHashMap<G3.i_2, k>
      val matching = LinkedHashMap<G3.i_2, k>()
      for ((key, value) in runs) {
        if (key.a == workSpecId) {
          matching[key] = value
        }
      }
      for (key in matching.keys) {
        runs.remove(key)
      }
      matching.values.toList()
    }
  }

  /**
   * Returns null when the id has no token.
   */
  public fun remove(id: G3.i_2): k? {
    return synchronized(first as Any) {
      (second as LinkedHashMap<G3.i_2, k>).remove(id)
    }
  }

  /**
   * Reads the initial padding from second (b start, c end, d bottom) and the behaviour and gesture
   * flag from the holder in first. For example, with start 16, end 8 and left inset 24,
   * paddingLeft becomes 40 left to right or 32 right to left.
   */
  override fun onApplyWindowInsets(view: View, insets: C0_2): C0_2 {
    val initialPadding = second as E1.i_2
    val start = initialPadding.b
    val holder = first as p_2
    val impl = insets.a
    val systemInsets = impl.g(519)
    val gestureInsets = impl.g(32)
    val behavior = holder.c as BottomSheetBehavior<*>
    behavior.w = systemInsets.b
    val isRtl = n_2.e(view)
    var paddingBottom = view.paddingBottom
    var paddingLeft = view.paddingLeft
    var paddingRight = view.paddingRight
    val bottomPadded = behavior.o
    if (bottomPadded) {
      val bottomInset = insets.a()
      behavior.v = bottomInset
      paddingBottom = bottomInset + initialPadding.d
    }
    val end = initialPadding.c
    val left = systemInsets.a
    if (behavior.p) {
      paddingLeft = (if (isRtl) end else start) + left
    }
    val right = systemInsets.c
    if (behavior.q) {
      paddingRight = (if (!isRtl) end else start) + right
    }
    val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
    var changed = false
    if (behavior.s && layoutParams.leftMargin != left) {
      layoutParams.leftMargin = left
      changed = true
    }
    if (behavior.t && layoutParams.rightMargin != right) {
      layoutParams.rightMargin = right
      changed = true
    }
    if (behavior.u && layoutParams.topMargin != systemInsets.b) {
      layoutParams.topMargin = systemInsets.b
      changed = true
    }
    // Reassigns layoutParams only when a margin changed, so the view is not asked to lay out again
    // for nothing.
    if (changed) {
      view.layoutParams = layoutParams
    }
    view.setPadding(paddingLeft, view.paddingTop, paddingRight, paddingBottom)
    val gestureBottom = holder.b
    if (gestureBottom) {
      behavior.m = gestureInsets.d
    }
    // behavior.M() runs only when the bottom inset or the gesture inset was stored.
    if (!bottomPadded && !gestureBottom) {
      return insets
    }
    behavior.M()
    return insets
  }

  /**
   * Kind 7 ignores failures. Every other kind treats a failure as impossible and throws.
   */
  override fun onFailure(e: Throwable) {
    when (kind) {
      7 -> return
      else -> throw IllegalStateException("Future should never fail. Did it get completed by GC?", e)
    }
  }

  /**
   * Kind 7 drops the session, then closes the camera only in states 1 or 5, state 6, or state 7
   * with m nonzero, and only once no sessions remain. Other kinds release the Surface and then its
   * SurfaceTexture.
   */
  override fun onSuccess(result: Void?) {
    when (kind) {
      7 -> {
        val camera = second as x_2
        camera.r.remove(first as d0_2)
        val ordinal = camera.f.ordinal
        if (ordinal != 1 && ordinal != 5) {
          if (ordinal != 6 && (ordinal != 7 || camera.m == 0)) {
            return
          }
          camera.w("Camera reopen required. Checking if the current camera can be closed safely.", null)
        }
        if (camera.r.isEmpty()) {
          if (camera.l != null) {
            camera.w("closing camera", null)
            camera.l.close()
            // Clearing the reference stops a later callback from closing the camera twice.
            camera.l = null
          }
        }
      }
      else -> {
        (first as Surface).release()
        (second as SurfaceTexture).release()
      }
    }
  }

  /**
   * Returns the same token for repeated calls with one id, and creates and stores it under the
   * lock on first use.
   */
  public fun tokenFor(id: G3.i_2): k {
    return synchronized(first as Any) {
      (second as LinkedHashMap<G3.i_2, k>).getOrPut(id) { k(id) }
    }
  }

  // Counts colour changes along the line between the two points.
  public fun transitionsBetween(from: o_2, to: o_2): Int {
    // Bresenham walk: a steep line swaps axes so x is the major axis. For example, from (0,0) to
    // (4,1) it samples (0,0), (1,0), (2,0) and (3,1), and the end pixel itself is never sampled.
    var fromX = from.a.toInt()
    var fromY = from.b.toInt()
    var toX = to.a.toInt()
    val image = first as tb.b_2
    // Only the end y is clamped to the last row of the image.
    var toY = Math.min(image.c - 1, to.b.toInt())
    val steep = Math.abs(toY - fromY) > Math.abs(toX - fromX)
    if (steep) {
      val swapX = fromX
      fromX = fromY
      fromY = swapX
      val swapTo = toX
      toX = toY
      toY = swapTo
    }
    val dx = Math.abs(toX - fromX)
    val dy = Math.abs(toY - fromY)
    var error = -dx / 2
    val yStep = if (fromY < toY) 1 else -1
    val xStep = if (fromX < toX) 1 else -1
    var transitions = 0
    // Seeds the colour from the start pixel, so that pixel never counts as a transition.
    var inBlack = image.b(if (steep) fromY else fromX, if (steep) fromX else fromY)
    var x = fromX
    var y = fromY
    while (x != toX) {
      val isBlack = image.b(if (steep) y else x, if (steep) x else y)
      if (isBlack != inBlack) {
        transitions++
        inBlack = isBlack
      }
      error += dy
      if (error > 0) {
        // Stops early rather than step y past the end row.
        if (y == toY) {
          return transitions
        }
        y += yStep
        error -= dx
      }
      x += xStep
    }
    return transitions
  }

  override fun setEnabled(enabled: Boolean) {
    (first as c0_2).isEnabled = enabled
  }

  companion object {
    @JvmField
    var instance: TaskHost? = null

    @JvmStatic
    fun shiftPoint(point: o_2, x: Float, y: Float): o_2 {
      val pointX = point.a
      val newX = if (pointX < x) pointX - 1.0f else pointX + 1.0f
      val pointY = point.b
      val newY = if (pointY < y) pointY - 1.0f else pointY + 1.0f
      return o_2(newX, newY)
    }

    @JvmStatic
    fun moveToward(from: o_2, to: o_2, steps: Int): o_2 {
      val divisor = (steps + 1).toFloat()
      return o_2(from.a + (to.a - from.a) / divisor, from.b + (to.b - from.b) / divisor)
    }
  }
}
