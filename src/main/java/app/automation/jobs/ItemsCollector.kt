/*
 * Passes the source id and collectBatch's result for the items to J7.y3_2.a.
 */
package app.automation.jobs

class ItemsCollector(private val source: DataSource) {
    suspend fun collect(items: List<Any?>) {
        J7.y3_2.a(source.sourceId, collectBatch(source, items, 2))
    }
}
