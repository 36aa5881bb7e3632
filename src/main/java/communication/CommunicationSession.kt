/*
 * Runs the send loop of a communication session. createZoomControl stores the given state, hands
 * it to retryProcessor.schedule with a send block, and, unless the state is ConfigStatusDefault,
 * launches a coroutine that waits, then requests config or sends buffered data. The resulting
 * CommunicationContext is passed back into createZoomControl. sendServerData and requestConfig
 * both snapshot serverDataMaintainer into an AppInfo and let responseProcessor turn the network
 * result into the next context. serverDataMaintainer is lateinit, so it must be assigned before
 * the first send or requestConfig call, or reading it throws.
 */
package communication

import com.google.android.gms.internal.mlkit_vision_face_bundled.x5_2
import app.lifecycle.RemoteConfigFlag
import connectivity.ConnectivityChecker
import app.messages.DbSanitizer
import fetch.ConfigRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import app.runnable.ServerDataListener
import logging.log
import app.core2.ServiceHolder
import app.core4.CompositeHandler
import response.ResponseProcessor
import retry.RetryManager
import scope.CommunicationScope
import data.events.ConnectionInfoBuilder

class CommunicationSession(

    private val networkDataSource: ServiceHolder,
    private val dispatchableDataProvider: DbSanitizer,

    private val responseProcessor: ResponseProcessor,

    private val serverDataListener: ServerDataListener,
    private val coroutineScope: CommunicationScope,

    private val connectivityChecker: ConnectivityChecker,
) {
    private val scopeHolder = StatusInfo(coroutineScope)

    /**
     * A second ResponseProcessor on the same scope, separate from the injected responseProcessor.
     */
    private val retryProcessor = ResponseProcessor(coroutineScope)

    lateinit var serverDataMaintainer: ConnectionInfoBuilder

    /**
     * Starts with an empty per-endpoint map. The same instance goes into requestBuilder and to
     * both response handlers, so anything they record is visible to later requests built here.
     */
    private val endpointInfoStore: RetryManager = RetryManager().also { it.infoByEndpoint = mutableMapOf() }
    private val requestBuilder: CompositeHandler = CompositeHandler(
        RemoteConfigFlag(1),
        endpointInfoStore,
    )

    /**
     * Holds the state from the most recent createZoomControl call.
     */
    private var communicationState: x5_2 = ConfigStatusDefault

    private var job: Job? = null

    @Volatile
    private var requestId: Int? = null

    /**
     * Each launched coroutine and each scheduled block calls this again with the next context, so
     * the loop continues until a ConfigStatusDefault context arrives.
     */
    fun createZoomControl(communicationContext: CommunicationContext) {
        log("dtxCommunication", "heartbeat: next communication attempt scheduled with $communicationContext")

        val commState = communicationContext.commState
        communicationState = commState

        // The heartbeat only runs while the state allows it; otherwise the running one is cancelled
        retryProcessor.schedule(commState) {
            createZoomControl(sendServerData())
        }

        // For example, ConfigStatusOk with Duration.ZERO requests config at once, while
        // ConfigStatusDb with defaultWaitingDelay waits, then sends data.
        if (communicationContext.commState !is ConfigStatusDefault) {
            coroutineScope.launch {
                delay(communicationContext.waitingTime)
                val next = if (communicationContext.commState is ConfigStatusOk) requestConfig() else sendServerData()
                createZoomControl(next)
            }
        }
    }

    private suspend fun sendServerData(): CommunicationContext {
        val maintainer = serverDataMaintainer
        val serverData = AppInfo(maintainer.state, maintainer.config, maintainer.configV3)
        // The kilobyte limit becomes a byte count as a Long, so 64 becomes 65536; hasMoreData is
        // forwarded to processDataResult.
        val (dispatchableData, hasMoreData) =
            dispatchableDataProvider.getDispatchableData(maintainer.config.maxRequestSizeKb * 1024L)

        // With nothing to send, the loop either forces a config request or just waits. For
        // example, now 10,000,000 ms and last config 2,000,000 ms give 8,000,000 ms, which is at
        // least 7,200,000 ms (2 hours), so it returns ConfigStatusOk.
        if (dispatchableData == null) {
            val now = responseProcessor.timeProvider.now()
            val sinceLastConfig = now.toDuration(DurationUnit.MILLISECONDS) -
                responseProcessor.lastConfigTime.toDuration(DurationUnit.MILLISECONDS)
            if (sinceLastConfig >= 2.toDuration(DurationUnit.HOURS)) {
                log("dtxCommunication", "request new config after 2hr timeout")
                return CommunicationContext(Duration.ZERO, ConfigStatusOk(), null)
            }
            return CommunicationContext(defaultWaitingDelay, ConfigStatusDb(), null)
        }

        // request.endPointInfo from the built request is what processDataResult later receives.
        val request = requestBuilder.build(dispatchableData, serverData, requestId)
        val result = networkDataSource.sendData(request)
        return responseProcessor.processDataResult(
            result,
            request.endPointInfo,
            dispatchableData.events,
            hasMoreData,
            endpointInfoStore,
        )
    }

    private suspend fun requestConfig(): CommunicationContext {
        val endpoint = dispatchableDataProvider.endpoint
        val maintainer = serverDataMaintainer
        val serverData = AppInfo(maintainer.state, maintainer.config, maintainer.configV3)
        // Looks up the stored info for the provider's endpoint and sends it along with the AppInfo
        // snapshot.
        val request = ConfigRequest(endpoint, serverData, endpointInfoStore.get(endpoint), requestId)
        val result = networkDataSource.requestConfig(request)
        return responseProcessor.processConfigResult(result, endpoint, endpointInfoStore)
    }

}
