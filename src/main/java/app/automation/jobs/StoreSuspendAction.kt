/*
 * Suspend helpers that connect the automation store, contact identification, remote-data schedule
 * lookup and the communication state machine. Store helpers take the object they name dao from the
 * holder's store and run a StoreQueryAction through performTransaction on its database, so each
 * runs inside a single transaction. Both fetch functions share processResult, which turns a
 * missing or empty remote result into EmptyResult and a success into a SuccessResult. communicate
 * chooses the next CommunicationContext from the current status, clears a stale server id, passes
 * the response to serverDataMaintainer and only then updates state.
 */
package app.automation.jobs

import app.contacts.ContactIdentity
import app.contacts.ContactManager
import app.core.data.ChatPrefsHolder
import app.forms.ContactResolver
import app.remotedata.ChannelRequest
import app.remotedata.NamedUserRequest
import app.remotedata.RemoteDataEmpty
import app.remotedata.RemoteDataResult
import app.remotedata.RemoteDataSuccess
import app.results.EmptyResult
import app.results.ScheduleResultInfo
import app.results.SuccessResult
import app.support.performTransaction
import com.google.android.gms.internal.mlkit_vision_face_bundled.i5_2
import com.urbanairship.UAirship
import communication.CommunicationContext
import communication.CommunicationSession
import communication.ConfigStatusDb
import communication.ConfigStatusDefault
import communication.ConfigStatusNetwork
import communication.ConfigStatusNone
import communication.ConfigStatusOk
import communication.ConfigStatusStale
import communication.config.DefaultConfig
import communication.config.ServerResponse
import config.RETENTION_PERIOD
import logging.DtxLog
import kotlin.time.Duration

/**
 * The key and set go to the StoreQueryAction form that takes an extra argument 2, unlike
 * storeQuery, which passes a function instead.
 */
internal suspend fun storeSetEntry(holder: ChatPrefsHolder, key: String, set: LinkedHashSet<String>) {
    with(holder) {
        val dao = holder.automationStore.r()
        performTransaction(dao.database, StoreQueryAction(dao, key, set, 2))
    }
}

/**
 * Unlike the other store helpers, this calls the store directly and does not wrap the call in
 * performTransaction.
 */
internal suspend fun storeUpdateValue(holder: ChatPrefsHolder, key: String, value: String) =
    with(holder) {
        holder.automationStore.u(key, value)
    }

internal suspend fun storeQuery(holder: ChatPrefsHolder, key: String, method: Function1<*, *>) =
    with(holder) {
        val dao = holder.automationStore.r()
        performTransaction(dao.database, StoreQueryAction(dao, key, method))
    }

internal suspend fun storeListQuery(
    holder: ChatPrefsHolder,
    list: List<*>,
    method: Function2<*, *, *>
) =
    with(holder) {
        val dao = holder.automationStore.r()
        performTransaction(dao.database, StoreQueryAction(dao, list, method))
    }

/**
 * The identify payload carries the named user id, the current contact id (null when
 * currentContactInfo returns null) and a possibly orphaned contact id. The result is true for a
 * success or a client error and false otherwise, for example after a server error.
 */
internal suspend fun identifyContact(contactManager: ContactManager, channelId: String, it: ContactIdentity) =
    with(contactManager) {
        val response = storeHolder.identify(
            channelId,
            i5_2.b(
                "named_user_id" to it.namedUserId,
                "type" to "identify",
                "contact_id" to currentContactInfo()?.contactId,
                "possibly_orphaned_contact_id" to resolveOrphanedContactId()
            )
        )
        // A successful response with a null body skips the update here but still makes the
        // function return true.
        if (response.body != null && response.isSuccessful) {
            contactManager.applyContactUpdate(response.body, it.namedUserId, false)
        }
        response.isSuccessful || response.isClientError
    }

internal suspend fun fetchChannelScheduleInfo(
    contactResolver: ContactResolver,
    request: ChannelRequest,
    extra: Map<String, String>,
) =
    with(contactResolver) {
        // When the flag check fails, rdMgr is null and the safe call skips the fetch, so
        // processResult returns EmptyResult.
        val rdMgr =
            if (UAirship.x) UAirship.i()
                .n else null

        processResult(rdMgr?.fetch(request), extra)
    }

internal suspend fun fetchNamedUserScheduleInfo(
    contactResolver: ContactResolver,
    request: NamedUserRequest,
    extra: Map<String, String>,
) =
    with(contactResolver) {
        val rdMgr =
            if (UAirship.x) UAirship.i()
                .n else null

        processResult(rdMgr?.fetch(request), extra)
    }

/**
 * A null result and RemoteDataEmpty both map to EmptyResult. On success, the value from
 * scheduleInfoFor becomes a one-element list, or stays null when it returns null.
 * ScheduleResultInfo therefore receives either null or [info], together with the extra map
 * unchanged.
 */
private fun ContactResolver.processResult(result: RemoteDataResult?, extra: Map<String, String>) =
    when (result) {
        null, RemoteDataEmpty -> EmptyResult()
        is RemoteDataSuccess -> {
            val payload = result.payload
            val scheduleInfo = scheduleInfoFor(payload)?.let(::listOf)
            SuccessResult(
                ScheduleResultInfo(
                    payload,
                    scheduleInfo,
                    extra
                )
            )
        }
    }

internal suspend fun CommunicationContext.communicate(session: CommunicationSession) =
    with(session) {
        // Ok, Network and None communicate online. Stale purges old entries before going offline,
        // while Db goes offline without purging. Default skips communication and builds a context
        // with zero duration and a response from DefaultConfig.
        val next = when (this@communicate.status) {
            is ConfigStatusOk, is ConfigStatusNetwork, ConfigStatusNone -> communicateOnline()
            is ConfigStatusStale -> {
                dbSanitizer.run {
                    scheduler.purgeOlderThan(clock.now(), RETENTION_PERIOD.inWholeMilliseconds)
                }
                communicateOffline()
            }
            is ConfigStatusDb -> communicateOffline()
            is ConfigStatusDefault -> CommunicationContext(
                Duration.ZERO,
                ConfigStatusDefault,
                ServerResponse(DefaultConfig, null, null)
            )
        }
        val response = next.serverResponse
        // A response carrying data but no server id invalidates the stored one
        if (response?.data != null && response.serverId == null) {
            DtxLog.log("dtxCommunication", "resetting server Id")
            serverId = null
        }
        // Processing and updateState run after the server id reset, and they receive the response
        // even when it is null.
        serverDataMaintainer.process(next.serverResponse)
        updateState(next)
    }
