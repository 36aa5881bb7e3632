/*
 * Groups unrelated jobs behind six untyped fields, and each method casts those fields to the types
 * it needs. One set of methods runs SQL over an events table: reading the oldest events, deleting
 * events by key, summing event sizes and dropping whole sessions. Another set picks media periods
 * out of a queue and timeline and records which timeline each belongs to. A third set routes
 * captured images and capture failures for one current request. The rest launch an HTML activity
 * and merge server configuration. Each method works only on an instance whose fields were filled
 * with the types it casts to.
 */
package data.events

import A1.V_2
import A1.X_2
import A1.p_2
import Ac.f_2
import F.E0_2
import F.q0_2
import Fd.h_2
import Fd.j_2
import G3.o_2
import I7.j8_2
import I7.s8_2
import I7.x5_2
import J7.E_2
import J7.W3
import Jd.P0_2
import K7.H_2
import L.v0_2
import U8.D_2
import U8.a0_2
import V5.v_2
import W2.y_2
import X1.C_2
import Y1.l
import android.content.Context
import android.content.Intent
import android.media.MediaCrypto
import android.media.MediaFormat
import android.view.Surface
import app.channel.w_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.D5_2
import com.urbanairship.UALog
import com.urbanairship.analytics.data.AnalyticsDatabase_Impl
import com.urbanairship.iam.adapter.html.HtmlActivity
import dc.q_2
import hd.r_2
import java.util.ArrayList
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean
import uf.L_2

/**
 * Every method assumes a particular filling of the six fields, so calling a method on an instance
 * built for another role throws ClassCastException at the first cast.
 */
class ConnectionInfoBuilder() : bd.d_2 {
    /**
     * In the SQL methods this is the database; in the capture methods it is the current request,
     * set by setCaptureStage and reset to null by onImageCaptured.
     */
    @JvmField
    var database: Any? = null
    @JvmField
    var dataSource: Any? = null
    /**
     * In updateServerConfig this is both read (as the previous map in updateSelection) and
     * replaced by the newly built map; in updateSelectionAsync it is an AtomicBoolean flag.
     */
    @JvmField
    var eventQueue: Any? = null
    @JvmField
    var deleteEventStatement: Any? = null
    @JvmField
    var updateStatement: Any? = null
    @JvmField
    var deleteSessionStatement: Any? = null

    /**
     * Prepares the SQL role: deleteEvents uses the statement built with index 0 and trimEvents the
     * one built with index 2.
     */
    constructor(database: AnalyticsDatabase_Impl) : this() {
        this.database = database
        this.eventQueue = l()
        this.dataSource = h_2(this, database)
        o_2(database, 5)
        this.deleteEventStatement = a_2(database, 0)
        this.updateStatement = a_2(database, 1)
        this.deleteSessionStatement = a_2(database, 2)
    }

    /**
     * Stores the six arguments unchanged, with no checks, for methods that cast the fields back to
     * these types.
     */
    constructor(
        database: Q1.n_2?,
        dataSource: MediaFormat?,
        eventQueue: A1.t_2?,
        deleteEventStatement: Surface?,
        updateStatement: MediaCrypto?,
        deleteSessionStatement: j_2?
    ) : this() {
        this.database = database
        this.dataSource = dataSource
        this.eventQueue = eventQueue
        this.deleteEventStatement = deleteEventStatement
        this.updateStatement = updateStatement
        this.deleteSessionStatement = deleteSessionStatement
    }

    companion object {
        @JvmStatic
        fun deleteEvents(dao: ConnectionInfoBuilder, list: ArrayList<*>) {
            for (next in list) {
                next as c_2
                val key = next.a

                val db = dao.database as AnalyticsDatabase_Impl
                db.b()
                val statement = dao.deleteEventStatement as a_2
                val compileStatement = statement.a()
                // The key is field a of c_2, which getEvents fills from the eventId column, so
                // lists from getEvents can be passed here directly.
                compileStatement.f(1, key)
                try {
                    db.c()
                    // The nested finally blocks make k() run whenever c() ran and hand the
                    // statement back through s() even if the delete throws; p() is reached only
                    // after b() returns.
                    try {
                        compileStatement.b()
                        db.p()
                    } finally {
                        db.k()
                    }
                } finally {
                    statement.s(compileStatement)
                }
            }
        }

        // Deletes the oldest sessions until the stored events fit into the given size.
        @JvmStatic
        fun trimEvents(dao: ConnectionInfoBuilder, limit: Int) {
            // The total is summed again on every pass, so one call may remove several sessions.
            // For example, with limit 100 and a total of 150, it removes the oldest session, sums
            // again, and stops if the total is now 90.
            while (dao.getTotalEventSize() > limit) {
                // The session of the row with the lowest id is chosen; all rows of that session
                // are removed, not only that row, so the total can end well below the limit.
                val acquire = y_2.c(0, "SELECT sessionId FROM events ORDER BY id ASC LIMIT 1")
                val db = dao.database as AnalyticsDatabase_Impl
                db.b()
                val query = W3.b(db, acquire, false)
                val sessionId: String?
                try {
                    if (query.moveToFirst()) {
                        sessionId = query.getString(0)
                    } else {
                        sessionId = null
                    }
                } finally {
                    query.close()
                    acquire.d()
                }
                // Both exits (E_2.d accepting the id, or a delete that removes zero rows) stop the
                // loop when there is nothing left that it can remove.
                if (E_2.d(sessionId)) {
                    break
                }
                UALog.d("Event database size exceeded. Deleting oldest session: %s", sessionId)
                db.b()
                val statement = dao.deleteSessionStatement as a_2
                val compileStatement = statement.a()
                compileStatement.f(1, sessionId)
                val deleted: Int
                try {
                    db.c()
                    try {
                        deleted = compileStatement.b()
                        db.p()
                    } finally {
                        db.k()
                    }
                } finally {
                    statement.s(compileStatement)
                }
                UALog.d("Deleted %d rows with session ID %s", deleted, sessionId)
                if (deleted == 0) {
                    break
                }
            }
        }

        @JvmStatic
        fun collectPeriod(player: H1.E_2, queue: D_2, currentPeriod: C_2?, period: V_2): C_2? {
            val timeline = player.P()
            player.h0()
            val isTimelineEmpty = player.y1.a.p()
            var index = 0
            // An empty playback timeline makes the period index 0, and an empty player timeline
            // makes periodUid null.
            val periodIndex = if (isTimelineEmpty) {
                0
            } else {
                val playbackInfo = player.y1
                playbackInfo.a.b(playbackInfo.b.a)
            }
            val periodUid: Any? = if (timeline.p()) {
                null
            } else {
                timeline.l(periodIndex)
            }
            // The position passed to b() is the player position converted by D1.E_2.L minus the
            // period's offset e. The result is -1 when player.T() is true or the timeline is
            // empty.
            val nextAdGroupIndex = if (!player.T() && !timeline.p()) {
                timeline.f(periodIndex, period, false).b(D1.E_2.L(player.N()) - period.e)
            } else {
                -1
            }
            while (index < queue.size) {
                val mediaPeriodId = queue[index] as C_2
                if (isMatchingPeriod(mediaPeriodId, periodUid, player.T(), player.K(), player.L(), nextAdGroupIndex)) {
                    return mediaPeriodId
                }
                index++
            }
            return if (queue.isEmpty() && currentPeriod != null && isMatchingPeriod(
                    currentPeriod,
                    periodUid,
                    player.T(),
                    player.K(),
                    player.L(),
                    nextAdGroupIndex
                )
            ) {
                currentPeriod
            } else null
        }

        @JvmStatic
        fun isMatchingPeriod(
            mediaPeriodId: C_2,
            periodUid: Any?,
            isPlayingAd: Boolean,
            adGroupIndex: Int,
            adIndexInAdGroup: Int,
            nextAdGroupIndex: Int
        ): Boolean {
            // Kotlin's != calls equals, so an equal uid that is a distinct object still matches,
            // and a null periodUid matches only a null field a.
            if (mediaPeriodId.a != periodUid) {
                return false
            }
            val periodAdGroupIndex = mediaPeriodId.b
            // With isPlayingAd, both ad indices must match. Otherwise b must be -1 and e must
            // equal nextAdGroupIndex. Example: not in an ad, b = -1, e = 2, next = 2 gives true,
            // while b = 0 gives false.
            return if (isPlayingAd && periodAdGroupIndex == adGroupIndex && mediaPeriodId.c == adIndexInAdGroup) true else if (isPlayingAd || periodAdGroupIndex != -1 || mediaPeriodId.e != nextAdGroupIndex) false else true
        }
    }

    /**
     * Builds display arguments from all five other fields, passes them as a binder in the intent
     * extra, and returns the value from running ed.d_2 through uf.C_2.B with interstitial.
     */
    override fun a(context: Context, activity: r_2, interstitial: Zc.l): Any? {
        val value = deleteEventStatement as f_2
        val wrapped = Sd.a_2(value)
        val callback = P0_2(this, 12)
        val listener = j_2(activity, wrapped, callback)

        val arg = updateStatement as p_2
        val ads = bd.h_2(
            database as kd.u_2,
            dataSource as jd.a_2,
            listener,
            eventQueue as td.c_2,
            arg
        )

        // Create a HTML activity launcher intent.
        val loaderCache = bd.j_2.c
        val displayHandlerBinder = H_2.a(ads)
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
        val intent = Intent(context, HtmlActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("com.urbanairship.automation.EXTRA_DISPLAY_ARGS_LOADER", displayHandlerBinder)

        val defaultDispatcher = L_2.a
        return uf.C_2.B(
            Af.o_2.a.f,
            ed.d_2(this,
                context,
                intent,
                null
            ),
            interstitial
        )
    }

    /**
     * A null id adds nothing. If the id's uid is absent from the given timeline (b returns -1),
     * the timeline stored for that id in the current eventQueue map is used instead, and nothing
     * is added if there is none.
     */
    fun updateSelection(builder: E4.e_2, mediaPeriodId: C_2?, timeline: X_2) {
        if (mediaPeriodId == null) {
            return
        }
        if (timeline.b(mediaPeriodId.a) == -1) {
            val cachedTimeline = (eventQueue as a0_2).get(mediaPeriodId) as X_2?
            if (cachedTimeline != null) {
                builder.o(mediaPeriodId, cachedTimeline)
            }
        } else {
            builder.o(mediaPeriodId, timeline)
        }
    }

    /**
     * Returns 0 when the query gives no row. The cursor and query are released in finally even
     * though the return is inside try.
     */
    fun getTotalEventSize(): Int {
        var size = 0
        val acquire = y_2.c(0, "SELECT SUM(eventSize) FROM events")
        val db = this.database as AnalyticsDatabase_Impl
        db.b()
        val query = W3.b(db, acquire, false)
        try {
            if (query.moveToFirst()) {
                size = query.getInt(0)
            }
            return size
        } finally {
            query.close()
            acquire.d()
        }
    }

    /**
     * Always returns null.
     */
    override fun g(): q_2? {
        return null
    }

    /**
     * Returns up to count of the oldest events, by ascending id. A count of 0 gives an empty list,
     * and a negative count removes SQLite's LIMIT bound. The id column is read but discarded.
     */
    fun getEvents(count: Int): ArrayList<c_2> {
        val acquire = y_2.c(1, "SELECT id, eventId, data FROM events ORDER BY id ASC LIMIT ?")
        acquire.u(1, count.toLong())
        val db = this.database as AnalyticsDatabase_Impl
        db.b()
        db.c()
        try {
            val query = W3.b(db, acquire, false)
            try {
                val arrayList = ArrayList<c_2>(query.count)
                while (query.moveToNext()) {
                    query.getInt(0)
                    val string = query.getString(1)
                    // A NULL data column is passed to l.h as null rather than skipped, so the
                    // event is still added with whatever l.h returns for null.
                    val json = l.h(if (query.isNull(2)) null else query.getString(2))

                    val event = c_2()
                    event.a = string
                    event.b = json
                    arrayList.add(event)
                }
                // p() runs only after every row has been read; k() in the outer finally runs
                // either way.
                db.p()
                return arrayList
            } finally {
                query.close()
                acquire.d()
            }
        } finally {
            db.k()
        }
    }

    fun getPendingImageCount(): Int {
        j8_2.a()
        // The check message names the precondition: dataSource must hold the image reader before
        // counting.
        Z0.f_2.h("The ImageReader is not initialized.", dataSource != null)
        val imageReader = dataSource as E0_2
        // Both values are read under the lock on d, so the difference is taken against one
        // consistent state. Example: i() = 4 and c = 3 leave 1.
        synchronized(imageReader.d) {
            return (imageReader.e as v0_2).i() - imageReader.c
        }
    }

    fun onImageCaptured(image: q0_2) {
        j8_2.a()
        val takePicture: K.p_2? = database as K.p_2?
        if (takePicture == null) {
            x5_2.i(
                "CaptureNode", "Discarding ImageProxy which was " +
                        "inadvertently acquired: $image"
            )
            image.close()
            return
        }

        // Discard captured image if it's not the request which is currently expecting.
        val requestId = image.N().a().a.get(takePicture.i)
        if (requestId == null) {
            x5_2.i(
                "CaptureNode", "Discarding ImageProxy which was " +
                        "acquired for aborted request"
            )
            image.close()
            return
        }
        j8_2.a()
        val captureNode = Objects.requireNonNull(deleteEventStatement) as K.c_2
        val currentRequest = database as K.p_2
        val packet = K.d_2(currentRequest, image)
        captureNode.a.accept(packet)
        // The request is kept in takePicture1 because database may be reset to null just below,
        // and the steps after that still need it.
        val takePicture1 = database as K.p_2
        val capturePipeline = updateStatement as K.a_2?
        val z2 = capturePipeline != null &&
                capturePipeline.h.size > 1
        // With more than one pipeline stage, the request stays current until b.a() returns true.
        // With one stage or no pipeline, it is cleared right after the first image.
        if (z2) {
            val takePicture2 = database as K.p_2?
            if (takePicture2 != null) {
                val imageProxy: q0_2 = image
                takePicture2.b.b(imageProxy.J())
            }
        }
        if (z2) {
            val takePicture2 = database as K.p_2?
            if (takePicture2 != null && takePicture2.b.a()) {
                this.database = null
            }
        } else {
            this.database = null
        }
        // Progress is set to 100 and posted at most once, and not when l is -1 or already 100, or
        // when the manager's g flag is set.
        if (takePicture1.l != -1) {
            if (takePicture1.l != 100) {
                takePicture1.l = 100
                val takePictureManager = takePicture1.h
                j8_2.a()
                if (!takePictureManager.g) {
                    val imageCaptureControl = takePictureManager.a
                    val value: Int = 100
                    val progressTask = B1.c_2(value, 4, imageCaptureControl)
                    imageCaptureControl.c
                        .execute(progressTask)
                }
            }
        }
        val takePictureManager1 = takePicture1.h
        j8_2.a()
        // When the manager's g flag is set, the method returns here and neither b() nor e.b(null)
        // runs.
        if (takePictureManager1.g) {
            return
        }
        if (!takePictureManager1.h) {
            takePictureManager1.b()
        }
        takePictureManager1.e.b(null)
    }

    fun setCaptureStage(request: K.p_2) {
        j8_2.a()
        // Both checks come before the field is assigned: exactly one stage, and at least one free
        // image slot (see getPendingImageCount).
        Z0.f_2.h("only one capture stage is supported.", request.j.size == 1)
        Z0.f_2.h(
            "Too many acquire images. Close image to be able to process next.",
            getPendingImageCount() > 0
        )
        // The request is stored before the callback is registered, so onImageCaptured and
        // onCaptureResult find it in database.
        this.database = request
        val callback = G3.r_2(15, this, request)
        val executor = s8_2.a()
        P.k.a(request.k, callback, executor)
    }

    fun onCaptureResult(result: K.e_2) {
        j8_2.a()
        val request: K.p_2? = database as K.p_2?
        if (request != null && request.a == result.a) {
            val takePictureManager = request.h
            j8_2.a()
            if (!takePictureManager.g) {
                val imageCaptureControl = takePictureManager.a
                j8_2.a()
                var retry = false
                // The counter a is the number of retries left. Example: a = 2 becomes 1 and
                // retries; a = 0 posts the failure task with the exception instead.
                if (imageCaptureControl.a > 0) {
                    imageCaptureControl.a = imageCaptureControl.a - 1
                    retry = true
                }
                val exception = result.b
                if (!retry) {
                    j8_2.a()
                    val failureTask = K.n_2(2, imageCaptureControl, exception)
                    imageCaptureControl.c.execute(failureTask)
                }
                takePictureManager.a()
                takePictureManager.e.d(exception)
                if (retry) {
                    val imageCaptureRequestProcessor = takePictureManager.b
                    j8_2.a()
                    x5_2.a(
                        "TakePictureManagerImpl",
                        "Add a new request for retrying."
                    )
                    // addFirst puts the retried request ahead of requests already waiting, and c()
                    // is then called on the processor.
                    imageCaptureRequestProcessor.b.addFirst(imageCaptureControl)
                    imageCaptureRequestProcessor.c()
                }
            }
        }
    }

    suspend fun updateConfig(
        configuration: f6.n_2?,
        notify: Boolean
    ): Any {
        var updated = false
        val mutex = dataSource as Ef.e_2
        // The config read, compare and swap happen between d() and f(null), with f(null) in
        // finally.
        mutex.d()
        try {
            val current = deleteSessionStatement as f6.n_2?
            var newConfig = configuration

            // A null config or a lower version o keeps the current one. Example: current o = 5,
            // new o = 3 is ignored; new o = 7 replaces it. An equal o that is not equal by equals
            // also replaces it.
            if (newConfig == null) {
                r6.a_2.a("dtxCommunication", "updated configuration v3 is null, ignoring update")
                newConfig = current
            } else if (newConfig.o < current!!.o) {
                newConfig = current
            }
            if (current != newConfig) {
                deleteSessionStatement = newConfig
                updated = true
            }
        }
        finally {
            mutex.f(null)
        }
        // Listeners are told only when notify is true and the stored config actually changed.
        if (!notify || !updated) {
            return Unit
        }
        r6.a_2.a("dtxCommunication", "updated server configuration v3; config: " + (deleteSessionStatement as f6.n_2?))
        val config = deleteSessionStatement as f6.n_2
        val m: c6.t_2 = w_2.m
        m.c(i6.a_2.a(), config, false)
        // m.m.c(true) is called only when s is set and both l and m are non-null; s is then reset
        // whatever happened.
        if (m.s && m.l != null && m.m != null) {
            r6.a_2.a(
                "dtxLegacyCommunication",
                "config received from OneAgent, notify connection state:" + " connected == true, restartTimer == false"
            )
            m.m.c(true)
        }
        m.s = false
        return Unit
    }

    fun updateServerConfig(timeline: X_2) {
        val builder = E4.e_2(4, 17)
        // With an empty queue, the three single periods are added, each skipped if it equals one
        // already handled. Otherwise all queued periods are added, plus deleteEventStatement if it
        // is not in the queue.
        if ((dataSource as D_2).isEmpty()) {
            updateSelection(builder, updateStatement as C_2?, timeline)
            if (!Objects.equals(
                    deleteSessionStatement as C_2?,
                    updateStatement as C_2?
                )
            ) {
                updateSelection(builder, deleteSessionStatement as C_2?, timeline)
            }
            if (!Objects.equals(
                    deleteEventStatement as C_2?,
                    updateStatement as C_2?
                ) && !Objects.equals(
                    deleteEventStatement as C_2?,
                    deleteSessionStatement as C_2?
                )
            ) {
                updateSelection(builder, deleteEventStatement as C_2?, timeline)
            }
        } else {
            val each = (dataSource as D_2)
            for (index in each.indices) {
                updateSelection(builder, each[index] as C_2, timeline)
            }
            if (!(dataSource as D_2).contains(deleteEventStatement as C_2?)) {
                updateSelection(builder, deleteEventStatement as C_2?, timeline)
            }
        }
        // eventQueue is replaced only after every lookup, so the lookups in updateSelection read
        // the previous map.
        eventQueue = builder.g()
    }

    suspend fun updateSelectionAsync(serverConfig: x5.c_2?): Any {
        if (serverConfig == null) {
            return Unit
        }

        // compareAndSet takes a pending true flag exactly once, forcing one update even if nothing
        // changed.
        var update = (eventQueue as AtomicBoolean).compareAndSet(true, false)
        val state = serverConfig.a
        if (update || state != deleteEventStatement as D5_2?) {
            deleteEventStatement = state
            update = true
        }
        val config = serverConfig.b
        // A config replaces the stored one only when its a is strictly greater; an equal value is
        // ignored.
        if (config != null
            && config.a > (updateStatement as v_2).a) {
            updateStatement = config
            update = true
        }
        if (update) {
            r6.a_2.a(
                "dtxCommunication", "updated server configuration; state: " + (deleteEventStatement as D5_2?) + ", " +
                        "config: " + (updateStatement as v_2?)
            )
            (database as e0.e_2)
                .q(deleteEventStatement as D5_2, updateStatement as v_2)
        }
        // The nested config is merged every time, with notify set, whether or not the state or
        // config above changed.
        updateConfig(serverConfig.c, true)
        return Unit
    }
}
