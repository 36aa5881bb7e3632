/*
 * Calls fetchItems with the injected repository, store and settings on the main dispatcher,
 * suspending the caller until it finishes.
 */
package app.automation.jobs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchLambda(private val repository: xf.w0_2,
                  private val store: Storage,
                  private val settings: Settings) {
    suspend fun run(): Unit = withContext (Dispatchers.Main) {
        fetchItems(repository, store, settings)
    }
}
