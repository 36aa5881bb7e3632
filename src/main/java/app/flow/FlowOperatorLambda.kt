/*
 * Wraps one of three operators so that a single suspend function can apply it to an incoming value
 * and pass the result on to a collector. Each constructor fixes the mode and stores the operator
 * together, and invoke casts both back by that mode, so the two must stay paired.
 */
package app.flow

import state.ResultSetCombiner

class FlowOperatorLambda : suspend (ValueCollector, Any?) -> Unit {

    val mode: Int

    val operator: Any

    constructor(combiner: ResultSetCombiner) {
        mode = 1
        operator = combiner
    }

    constructor(transform: suspend (Any?, Any?) -> Any?) {
        mode = 2
        operator = transform
    }

    constructor(commandCollector: SharingCommandCollector) {
        mode = 0
        operator = commandCollector
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(collector: ValueCollector, value: Any?) {
        when (mode) {
            0 -> collector.collect((operator as SharingCommandCollector).invoke(value as SharingMode))
            1 -> {
                // Combines two results and a set into one value.
                val args = value as Array<Any?>
                collector.collect(
                    (operator as ResultSetCombiner).invoke(
                        args[0] as Result<Any?>,
                        args[1] as Result<Any?>,
                        args[2] as Set<*>
                    )
                )
            }
            else -> {
                // Mode 2 expects an array whose first two items are the transform's arguments, and
                // any further items are ignored.
                val args = value as Array<Any?>
                collector.collect((operator as suspend (Any?, Any?) -> Any?)(args[0], args[1]))
            }
        }
    }
}
