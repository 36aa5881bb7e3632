package app.flow

class SharingCommandCollector(
    val upstream: UpstreamSource,
    val shared: ReplayBuffer
) : suspend (SharingMode) -> Unit {

    override suspend fun invoke(command: SharingMode) {
        // Dispatch is by ordinal, so reordering SharingMode constants changes which branch runs.
        when (command.ordinal) {
            0 -> upstream.collect(shared)
            1 -> {}
            // Reads and update share the buffer's lock, so version and offsets cannot change
            // between them.
            2 -> synchronized(shared) {
                // Moves the replay start and buffer end to the end of the buffer, dropping the replayed values.
                val replayIndex = shared.version + shared.offsetA
                val baseValue = shared.baseValue
                val bufferEnd = shared.version + shared.offsetA
                shared.update(replayIndex, baseValue, bufferEnd, shared.version + shared.offsetA + shared.offsetB)
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
