package app.support

import app.expression.Expression
import app.fetch.ChainedSource
import app.fetch.FetchDispatcher
import app.fetch.FetchStrategy
import app.fetch.NetworkSource
import app.flags.ConditionalResponses
import app.flags.FetchResult
import app.flags.StaticResponse

/**
 * Returns `null` when [enabled] is false. A [StaticResponse] resolves to its data alone; for
 * [ConditionalResponses] the first candidate whose source the [dispatcher] accepts is returned,
 * or a [FetchResult] with both parts `null` when none is accepted.
 */
suspend fun fetchFirstResponse(
  expression: Expression,
  enabled: Boolean,
  dispatcher: FetchDispatcher,
  time: Long,
  strategy: FetchStrategy
): FetchResult? {
  if (!enabled) return null

  return when (expression) {
    is StaticResponse -> FetchResult(expression.data, null)
    is ConditionalResponses -> {
      for (candidate in expression.candidates) {
        // With a selector source, the network target is tried first and the local source after it
        // in one chain.
        val local = candidate.selector?.source
        val source = if (local != null) {
          ChainedSource(listOf(NetworkSource(candidate.target), local))
        } else {
          NetworkSource(candidate.target)
        }
        // Candidates are checked in declared order, so an earlier match hides any later one.
        if (dispatcher.evaluate(source, time, strategy).matches) {
          return FetchResult(candidate.payload, candidate.metadata)
        }
      }

      // An empty candidate list also ends here, which differs from the null returned when fetching
      // is disabled.
      FetchResult(null, null)
    }
    else -> throw NoWhenBranchMatchedException()
  }
}
