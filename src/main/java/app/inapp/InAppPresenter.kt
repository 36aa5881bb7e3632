/*
 * Builds a presenter's pipeline from a message's triggers. The constructor first decides whether
 * any trigger needs network updates. It passes that flag to a ConnectivityGate and a SyncPolicy.
 * It then combines the network monitor's state with activity updates filtered by the delegate into
 * a PipelineSpec.
 */
package app.inapp

import app.activity.ForegroundTracker
import app.assets.AssetStore
import app.message.Message
import app.message.activityUpdates
import app.network.ConnectivityMonitor
import app.pipeline.Pipeline
import app.streams.PipelineSpec
import app.support.MessageTriggers

class InAppPresenter(
    message: Message,
    assets: AssetStore,
    delegate: PresenterDelegate,
    networkMonitor: ConnectivityMonitor,
    activityMonitor: ForegroundTracker
) {

    private val delegate: PresenterDelegate

    val pipeline: Pipeline

    init {
        this.delegate = delegate
        // The check stops at the first trigger that yields true, and a message with no triggers
        // gives false. For ordinal 1, a trigger whose url is already in the asset store does not
        // count, because a stored asset needs no network.
        val requiresUpdates = MessageTriggers.triggersOf(message).any {
            // Branches follow the declaration order of the trigger type.
            when (it.trigger.ordinal) {
                0 -> it.requiresNetwork
                1 -> it.requiresNetwork && !assets.hasAsset(it.url)
                2 -> it.requiresNetwork
                else -> throw NoWhenBranchMatchedException()
            }
        }
        this.pipeline = Pipeline(
            config = ConnectivityGate(
                requiresUpdates = requiresUpdates,
                processor = networkMonitor,
                connectivityMonitor = activityMonitor,
                delegate = this
            ),
            pipeline = PipelineSpec(
                networkMonitor.state as Pipeline,
                activityMonitor.activityUpdates(delegate.activityFilter()),
                SyncPolicy(requiresUpdates = requiresUpdates, delegate = null),
                dispatcher = 4
            )
        )
    }
}
