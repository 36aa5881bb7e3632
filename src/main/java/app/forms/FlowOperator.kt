/*
 * Adapts a downstream collector so each value is filtered, unwrapped or replaced according to an
 * integer selector fixed at construction. Each emit call switches on type: some branches forward
 * the value only when it matches a type or condition, others emit an inner field, a Pair or Unit
 * instead. Branch 18 splices a whole inner flow downstream. Branches using a hard cast throw
 * ClassCastException on other types instead of dropping them.
 */
package app.forms

import android.view.MotionEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import oc.EventKind
import oc.EventKindA
import oc.EventKindB
import oc.EventMarker
import oc.FilterEventA
import oc.FilterEventB
import oc.MarkerEvent
import oc.RangeEvent
import oc.SetHolder
import oc.WrapperEvent
import oc.WrapperEventB
import xc.accepts

// Collector that filters or maps each value according to [type] before passing it on to [collector].
class FlowOperator(val collector: FlowCollector<Any?>, val type: Int) : FlowCollector<Any?> {
  /**
   * Forwards every value of the given flow straight to the downstream collector, bypassing the
   * type switch.
   */
  suspend fun emitAllFrom(flow: Flow<Any?>) {
    collector.emitAll(flow)
  }

  override suspend fun emit(value: Any?) {
      when (type) {
        0 -> if (value is FilterEventA) collector.emit(value)
        1 -> if (value is FilterEventB) collector.emit(value)
        2 -> collector.emit((value as SetHolder).values)
        3 -> if (value is MarkerEvent) collector.emit(value)
        4 -> {
          val event = value as RangeEvent
          val from = event.from
          val to = event.to
          if (((from == 0 && to == 0) || from != to) && event.flag == 0) {
            collector.emit(value)
          }
        }
        5 -> {
          val pair = value as Pair<*, *>
          val a = pair.first as Number
          val b = pair.second as Number
          // Compares truncated Int values, so 2.3 and 2.9 count as equal and the pair is dropped.
          if (a.toInt() != b.toInt()) {
            collector.emit(value)
          }
        }
        6 -> {
          val event = value as RangeEvent
          val from = event.from
          val to = event.to
          collector.emit(Pair(from, to))
        }
        7 -> {
          val eventKind = value as EventKind
          if (eventKind is EventKindA || eventKind is EventKindB) {
            collector.emit(value)
          }
        }
        8 -> {
          val event = value as WrapperEvent
          val inner = event.value
          collector.emit(inner)
        }
        // Null or non-Boolean values throw here; false is dropped.
        9 -> if (value as Boolean) collector.emit(value)
        10 -> if (value as Boolean) collector.emit(value)
        11 -> {
          val event = value as WrapperEventB
          val inner = event.value
          collector.emit(inner)
        }
        12 -> if (value is MarkerEvent) collector.emit(value)
        13 -> if (value is EventMarker) collector.emit(value)
        14 -> if ((value as? MarkerEvent) != null) collector.emit(value)
        15 -> if ((value as? EventMarker) != null) collector.emit(value)
        16 -> if (value is MarkerEvent) collector.emit(value)
        17 -> if (value is EventMarker) collector.emit(value)
        // Returns only after the inner flow has finished emitting downstream.
        18 -> @Suppress("UNCHECKED_CAST") emitAllFrom(value as Flow<Any?>)

        19 -> if (value != null) collector.emit(value)
        20 -> {
          val event = value as MotionEvent
          if (event.accepts()) {
             collector.emit(value)
          }
        }

        21 -> {
          // The cast only enforces the type; Unit is emitted in place of the event.
          value as MotionEvent
          collector.emit(Unit)
        }

        22 -> {
          val event = value as MotionEvent
          if (event.accepts()) {
            collector.emit(value)
          }
        }

        else -> {
          // Any selector outside 0 to 22 lands here and behaves like 21.
          value as MotionEvent
          collector.emit(Unit)
        }
      }
  }
}
