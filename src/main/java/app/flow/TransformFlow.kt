package app.flow

class TransformFlow(
    val upstream: ValueCollector,
    val transform: suspend (Any?) -> Any?,
    val type: Int
) : ValueCollector {
    override suspend fun collect(collector: Any?) {
        // Type 0 maps values; any other type only observes them, running the transform's effects
        // before forwarding.
        if (this.type == 0) {
            // Passes on the transformed value.
            this.upstream.collect(this.transform(collector))
        } else {
            // Runs the transform, then passes on the original value.
            this.transform(collector)
            this.upstream.collect(collector)
        }
    }
}
