/*
 * Packs several unrelated one-argument callbacks into one function object. switchId picks the
 * branch and target supplies its receiver, so each instance stays bound to a single branch. invoke
 * casts both the argument and the target to the types its branch expects, so a mismatched pair
 * fails with a ClassCastException at call time. Most branches return Unit; branch 3 returns a
 * Boolean, and branches 7, 9, 10, 11 and the default return whatever their body computes.
 */
package G5

import Ce.EventSink
import Ce.EventTarget
import F.Session
import F.ZoomState
import I7.EventConverter
import K7.TextViewHolder
import Lc.OutsetsListener
import N.MappedLiveData
import N3.EventRouter
import N3.RouterConfig
import app.image2.ResultCallback
import com.google.android.gms.internal.mlkit_vision_face_bundled.I5_2
import db.Barcode
import app.plugin.DispatchHolder
import kc.EventBatch
import kotlin.concurrent.withLock
import s5.EventThrottle
import u6.Logger
import y0.Outsets
import yc.ComponentView
import yc.ToggleView

class CallbackDispatcher(
    @JvmField val target: Any?,
    @JvmField val switchId: Int,  // selects which callback body runs for the target
) : (Any?) -> Any? {

    /**
     * Builds a branch-0 dispatcher whose target is the throttle, so invoke logs the dropped-event
     * count with the throttle's current limit.
     */
    constructor(dispatch: DispatchHolder, throttle: EventThrottle) : this(throttle, 0)

    override fun invoke(p1: Any?): Any? = when (switchId) {
        0 -> {
            Logger.log("EventThrottlingGrail", "Dropped ${p1 as String} events, current limit: ${(target as EventThrottle).limit}")
            Unit }
        1 -> { 
            val outsets = p1 as Outsets
            (target as OutsetsListener).onOutsetsChanged(outsets)
            Unit }
        2 -> { 
            val input = p1
            val data = target as MappedLiveData<Any?, Any?>
            // Runs the incoming value through the live data's own mapping function and publishes
            // the mapped result, not the raw input.
            data.setValue(data.mapFunction.apply(input))
            Unit }
        3 -> { 
            val batch = p1 as EventBatch
            val f = target as EventRouter
            val v = f.config.value as RouterConfig
            // Yields false when either flag is off, and true without delivering anything when
            // conversion returns null.
            if (!v.enabled || !v.forwarding) false
            else {
                val source = EventConverter.convert(batch.payload())
                // The subscriber scan runs while holding the router's lock, and the branch yields
                // false when no subscriber has a live sink.
                if (source == null) true
                else f.lock.withLock {
                    // hands the event to the first subscriber that has a live sink
                    f.subscribers.any { sub ->
                        val sink = sub.channel.value as EventTarget?
                        if (sink != null) {
                            (sink as EventSink).send(source); true
                        } else false
                    }
                }
            }
        }
        4 -> { 
            val wb = p1 as Int
            (target as ResultCallback<Int, Unit>).invoke(wb)
            Unit }
        5 -> { 
            val sd = p1 as ZoomState
            (target as ResultCallback<Double, Unit>).invoke(sd.zoomRatio().toDouble())
            Unit }
        6 -> { 
            val header = p1 as List<Barcode>
            val t = (target as ResultCallback<List<Any?>?, Unit>)
            // An empty barcode list is reported as null rather than as an empty list.
            if (header.isEmpty()) {
                t.invoke(null)
            } else {
                val footer = header.map(TextViewHolder::fromBarcode)
                t.invoke(footer)
            }
            Unit
        }
        7 -> { 
            val hk = p1
            (target as Session).result }
        8 -> { 
            val e = p1 as String
            (target as java.util.ArrayList<String>).add(e)
            Unit }
        9 -> { 
            val collectionClass = p1
            // Prints a collection that contains itself as the marker text instead of recursing
            // into its own toString; a null element prints as null.
            if (collectionClass === target) "(this Collection)" else collectionClass.toString() }
        10 -> { 
            (target as () -> Any?).invoke() }
        11 -> { 
            val desaturation = p1 as Int
            I5_2.a((target as ToggleView).context, desaturation) }
        else -> { 
            val parsedArgs = p1 as Int
            // Any switchId outside 0 to 11 lands here, so the target must be a ComponentView.
            I5_2.a((target as ComponentView).context, parsedArgs) }
    }
}
