/*
 * Each delivery replaces the previous one; @Volatile makes the newest result visible to other
 * threads.
 */
package results

/**
 * Keeps the last result delivered to it.
 */
class ResultHolder : ResultConsumer {
    @Volatile
    var result: Any? = null

    override fun deliver(result: Any?) {
        this.result = result
    }
}
