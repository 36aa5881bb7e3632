package app.flow

import handlers.FlowTransformer

class FlowEmitter(
    val source: ReplayBuffer,
    val transform: FlowTransformer
) : SharedSource {

    // Collects the source through a collector that wraps the given one; never returns normally.
    override suspend fun collect(collector: ValueCollector): Nothing {
        // Every collector is wrapped together with the transform before reaching the buffer.
        this.source.collect(TransformCollector(collector, this.transform))
    }

}
