/*
 * Holds four untyped slots (parent, source, cache, extras) whose meaning depends on which
 * constructor built the instance, and each method assumes one of those layouts. With a
 * MessageDatabase_Impl in source, it runs Room queries on the richpush table, binding the current
 * time from createTimestamp where needed. On failure, those queries log and return an empty, zero,
 * false or null fallback. With an S5.l store in source, it picks batches of records that fit a
 * request length. Other layouts drive an async call queue with global and per-host limits, nested
 * variable scopes for an evaluator, a camera crop-region zoom, ActionMode callback wrapping, a
 * screen-brightness observer and an inflate-then-parse decoder that turns a packet into a bitmap
 * cue.
 */
package app.messages

import J7.RoomExecutor
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.os.CancellationSignal
import android.provider.Settings
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import com.google.android.gms.internal.measurement.d_2
import com.google.android.gms.internal.measurement.f_2
import com.google.android.gms.internal.measurement.n_2
import com.google.android.gms.internal.measurement.t_2
import com.urbanairship.UALog
import com.urbanairship.messagecenter.MessageDatabase_Impl
import java.io.InterruptedIOException
import java.security.Signature
import java.util.ArrayDeque
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.zip.Inflater
import javax.crypto.Cipher
import javax.crypto.Mac
import kotlin.math.ceil
import kotlin.math.min
import y.K0_2

/**
 * Each interface member casts the shared fields to the types of one layout, so calling it on an
 * instance built by another constructor can fail with a ClassCastException.
 */
class DbSanitizer : C2.l, Ce.i_2, n.a_2, K0_2 {

    /**
     * Parent scope, lazily built executor, signature, camera characteristics holder, ActionMode
     * callback or event sink, depending on the layout.
     */
    @JvmField
    var parent: Any? = null
    /**
     * Database, evaluator, deque of waiting calls, current crop Rect, Context or Activity, cipher
     * or decode target buffer, depending on the layout.
     */
    @JvmField
    var source: Any? = null
    /**
     * Variable map of a scope, deque of running calls, pending zoom completer, wrapper list, mac
     * or decoder state, depending on the layout.
     */
    @JvmField
    var cache: Any? = null
    /**
     * Names a scope refuses to overwrite, last requested crop Rect, menu cache, brightness
     * observer or reusable Inflater, depending on the layout.
     */
    @JvmField
    var extras: Any? = null

    /**
     * parent gets U8.D_2.q(items), or U8.V_2.f when items is null; the three G3 values are stored
     * as given.
     */
    constructor(items: U8.V_2?, source: G3.c_2?, cache: G3.e_2?, extras: G3.k?) {
        parent = items?.let { U8.D_2.q(it) } ?: U8.V_2.f
        this.source = source
        this.cache = cache
        this.extras = extras
    }

    /**
     * Builds a child scope: cache holds this scope's variables, extras holds names that setLocal
     * and declareLocal leave untouched, and parent links to the enclosing scope for lookups.
     */
    constructor(parent: DbSanitizer?, evaluator: t_2?) {
        cache = HashMap<Any, Any>()
        extras = HashMap<Any, Any>()
        this.parent = parent
        source = evaluator
    }

    /**
     * Returns every non-deleted row whose expiration is null or not earlier than now; SQLite's
     * datetime() normalizes both sides, and an unparseable expiration yields NULL, which excludes
     * the row.
     */
    suspend fun getActiveMessages(): List<*> {
        return try {
            val now = createTimestamp()
            // The first argument matches the number of ? placeholders in the SQL, here the single
            // one bound by f(1, now).
            val sql = W2.y_2.c(
                1,
                "SELECT * FROM richpush WHERE " +
                        "(expiration_timestamp IS NULL OR datetime(expiration_timestamp) >= datetime(?)) " +
                        "AND deleted = 0"
            )
            sql.f(1, now)
            val cancellationSignal = CancellationSignal()
            // The mapper's third argument picks the row mapping: 0 for full rows here, 4 for ids,
            // 3 and 2 for counts, 7 for existence, 6 and 5 for deleted and read lists, 8 and 9 for
            // single rows.
            RoomExecutor.b(
                source as MessageDatabase_Impl,
                true,
                cancellationSignal,
                ExceptionMapper(this, sql, 0)
            ) as List<*>
        } catch (e: Exception) {
            // Any failure is logged, and the caller gets an empty list instead of an exception.
            UALog.e(e, m_2.u)
            emptyList<Any>()
        }
    }

    /**
     * Uses the same filter as getActiveMessages but returns only the message_id column, through
     * mapper case 4.
     */
    suspend fun getActiveMessageIds(): List<*> {
        return try {
            val now = createTimestamp()
            val sql = W2.y_2.c(
                1,
                "SELECT message_id FROM richpush WHERE " +
                        "(expiration_timestamp IS NULL OR datetime(expiration_timestamp) >= datetime(?)) " +
                        "AND deleted = 0"
            )
            sql.f(1, now)
            val cancellationSignal = CancellationSignal()
            RoomExecutor.b(
                source as MessageDatabase_Impl,
                true,
                cancellationSignal,
                ExceptionMapper(this, sql, 4)
            ) as List<*>
        } catch (e: Exception) {
            UALog.e(e, m_2.t)
            emptyList<Any>()
        }
    }

    /**
     * Builds the message-store layout: source is the Room database used by every query method, and
     * cache and extras hold helpers created from the same database.
     */
    constructor(database: MessageDatabase_Impl) {
        parent = Rd.j_2.a
        source = database
        cache = G3.b_2(database, 12)
        ic.a_2(database, 7)
        extras = ic.a_2(database, 8)
    }

    /**
     * Counts unread, unexpired, non-deleted rows; the result is cast to Number so any boxed
     * integral type converts to Int, and a failure yields 0.
     */
    suspend fun getUnreadCount(): Int {
        return try {
            val now = createTimestamp()
            val sql = W2.y_2.c(
                1,
                "SELECT COUNT(*) FROM richpush WHERE unread = 1 " +
                        "AND (expiration_timestamp IS NULL OR datetime(expiration_timestamp) >= datetime(?)) " +
                        "AND deleted = 0"
            )
            sql.f(1, now)
            val cancellationSignal = CancellationSignal()
            (RoomExecutor.b(
                source as MessageDatabase_Impl,
                true,
                cancellationSignal,
                ExceptionMapper(this, sql, 3)
            ) as Number).toInt()
        } catch (e: Exception) {
            UALog.e(e, m_2.w)
            0
        }
    }

    /**
     * Runs the Gc.q_2 work with the ids through RoomExecutor.a; failures are logged and swallowed,
     * so callers get no signal about them.
     */
    suspend fun deleteMessages(ids: ArrayList<*>) {
        try {
            RoomExecutor.a(source as MessageDatabase_Impl, Gc.q_2(20, this, ids))
        } catch (e: Exception) {
            UALog.e(e, m_2.x)
        }
    }

    /**
     * Hands the id set and a Z_2 continuation bound to this store to Sc.f_2.a.e; errors are
     * logged, not thrown.
     */
    suspend fun updateMessages(ids: Set<String>) {
        try {
            Sc.f_2.a.e(ids, Z_2(this, ids, null))
        } catch (e: Exception) {
            UALog.e(e, m_2.y)
        }
    }

    /**
     * Follows the same pattern as updateMessages with a b0_2 continuation; errors are logged, not
     * thrown.
     */
    suspend fun markMessagesRead(ids: Set<String>) {
        try {
            Sc.f_2.a.e(ids, b0_2(this, ids, null))
        } catch (e: Exception) {
            UALog.e(e, m_2.z)
        }
    }

    /**
     * Follows the same pattern with a d0_2 continuation; errors are logged, not thrown.
     */
    suspend fun markMessagesDeleted(ids: Set<String>) {
        try {
            Sc.f_2.a.e(ids, d0_2(this, ids, null))
        } catch (e: Exception) {
            UALog.e(e, m_2.A)
        }
    }

    /**
     * Loads full records for the metadata keys a. A size mismatch, for example 10 metadata entries
     * but 9 records, is only logged, and the shorter list is still returned.
     */
    suspend fun selectRecords(rawBatch: List<*>, memoryManager: S5.l): List<*> =
        if (rawBatch.isEmpty()) {
            emptyList<Any>()
        } else {
            val metadataList = rawBatch.map { (it as S5.m_2).a }
            val actualRecords = memoryManager.f(metadataList) as List<*>

            if (actualRecords.size != rawBatch.size) {
                r6.a_2.a("dtxCommunication", "ALERT! actual record size does not match metadata size")
            }

            actualRecords
        }

    /**
     * Uses the same filter as getActiveMessages but counts the rows through mapper case 2; a
     * failure yields 0.
     */
    suspend fun getActiveCount(): Int {
        return try {
            val now = createTimestamp()
            val sql = W2.y_2.c(
                1,
                "SELECT COUNT(*) FROM richpush " +
                        "WHERE (expiration_timestamp IS NULL OR datetime(expiration_timestamp) >= datetime(?)) " +
                        "AND deleted = 0"
            )
            sql.f(1, now)
            val cancellationSignal = CancellationSignal()
            (RoomExecutor.b(
                source as MessageDatabase_Impl,
                true,
                cancellationSignal,
                ExceptionMapper(this, sql, 2)
            ) as Number).toInt()
        } catch (e: Exception) {
            UALog.e(e, m_2.s)
            0
        }
    }

    /**
     * Queries the store with true first and, only if that returns nothing, with false. hasMore is
     * false only when that fallback returns fewer than batchSize rows: batchSize 1000 with 300
     * fallback rows gives false. Any non-empty first result reports true.
     */
    suspend fun selectBatch(
        memoryManager: S5.l,
        batchSize: Int
    ): Pair<Boolean, List<*>> {
        var hasMore = true
        var dtxData = memoryManager.e(true, batchSize) as Collection<*>
        // Falls back to a second query when the first one returns nothing
        if (dtxData.isEmpty()) {
            val retried = memoryManager.e(false, batchSize) as List<*>
            dtxData = retried
            if (retried.size < batchSize) hasMore = false
        }
        return hasMore to (dtxData as List<*>)
    }

    suspend fun selectDispatchable(maxRequestLength: Long): Pair<F5.a_2?, Boolean> {
        // Fetches up to 1000 metadata entries; the flag says whether selectBatch reported more
        // rows.
        val (allReady, rawBatch) = selectBatch(source as S5.l, 1000)

        if (rawBatch.isEmpty()) {
            r6.a_2.a("dtxCommunication", "data selection: no dispatchable data found")
            return null to false
        }

        val sizeCalculator = extras as E1.l
        // Takes the leading records that fit into the request; a first record that
        // does not fit on its own is moved to the dropped list and the split is retried
        val selection: List<Any?>
        val dropped: List<Any?>
        if (rawBatch.isNotEmpty()) {
            val remaining = rawBatch.toMutableList()
            val oversized = ArrayList<Any?>()
            var fitting: MutableList<Any?>
            do {
                if (remaining.isNotEmpty()) {
                    fitting = ArrayList()
                    // Size starts at the base b, and each record adds its d plus one separator;
                    // the check subtracts that last separator. Example: b=10, limit 100, lengths
                    // 50 and 45: size 61 gives 60, which fits; size 107 gives 106, which does not,
                    // so only the first record is taken.
                    var size = sizeCalculator.b
                    for (record in remaining) {
                        size += (record as S5.m_2).d + 1
                        if (size - 1 > maxRequestLength) break
                        fitting.add(record)
                    }
                } else {
                    fitting = remaining
                }
                // If even the first remaining record is too large on its own, it moves to
                // oversized and the split repeats on the rest until some prefix fits or nothing
                // remains.
                if (fitting.isEmpty()) {
                    val record = remaining.first()
                    oversized.add(record)
                    remaining.remove(record)
                }
            } while (fitting.isEmpty() && remaining.isNotEmpty())
            selection = fitting
            dropped = oversized
        } else {
            selection = emptyList()
            dropped = selection
        }

        // Dropped records are logged, and their keys are passed to the store's d method.
        if (dropped.isNotEmpty()) {
            r6.a_2.a(
                "dtxCommunication",
                "data selection: need to drop " + dropped.size + " records because they exceed size limit: " + dropped
            )
            val droppedIds = dropped.map { (it as S5.m_2).a }
            (source as S5.l).d(droppedIds)
            rawBatch.toMutableList().removeAll(dropped)
        }

        // Only the fitting prefix is loaded as full records.
        val thisBatch = selectRecords(selection, source as S5.l)

        if (thisBatch.isNotEmpty()) {
            // More is pending if selectBatch said so or if fitting records were left behind.
            // Example: 1000 fetched, 2 dropped and 600 selected gives 998 > 600, so true.
            val morePending = allReady || rawBatch.size - dropped.size > selection.size
            r6.a_2.a(
                "dtxCommunication",
                "data selection: selected " + thisBatch.size + " records, more pending: " + morePending +
                        ", selection: " + selection
            )
            // The payload carries parent as S5.a_2, the loaded records and the d value of the
            // first loaded record.
            val result = F5.a_2(
                parent as S5.a_2,
                thisBatch,
                (thisBatch.first() as S5.n_2).d
            )
            return result to morePending
        }

        // When no records were loaded, the whole selection is retried from the store.
        r6.a_2.a("dtxCommunication", "data selection: all data records were too big")
        return selectDispatchable(maxRequestLength)
    }

    /**
     * Runs the h0_2 work on the database; failures are logged only.
     */
    suspend fun clearMessages() {
        try {
            RoomExecutor.a(source as MessageDatabase_Impl, h0_2(this))
        } catch (e: Exception) {
            UALog.e(e, m_2.m)
        }
    }

    /**
     * c runs before the chunks, p runs only after every chunk succeeds, and k always runs in
     * finally, even when a chunk throws.
     */
    fun deleteByIds(messageIds: Set<String?>) {
        val database: MessageDatabase_Impl = source as MessageDatabase_Impl
        database.c()
        try {
            // Processes the ids in chunks of at most 999
            val sanitizer = He.Y_2(this, 9)
            val list = messageIds.toList()
            // The chunk count rounds up: 2500 ids give 3 chunks of 999, 999 and 502, while an
            // empty set gives 0 chunks, so the sanitizer is never called.
            val chunks = ceil(list.size.toDouble() / 999).toInt()
            for (i in 0 until chunks) {
                val start = i * 999
                // min keeps the last chunk inside the list; each chunk is a subList view of list,
                // not a separate copy.
                val chunk = list.subList(start, start + min(list.size - start, 999))
                sanitizer.accept(chunk)
            }
            database.p()
        } finally {
            database.k()
        }
    }

    /**
     * Matches by identity, so one callback always gets the same wrapper object; wrappers are only
     * appended here, never removed.
     */
    fun getActionModeWrapper(callback: n.b_2): n.f_2 {
        val wrappers = cache as ArrayList<n.f_2?>

        // Procura ActionMode existente
        var i = 0
        val count = wrappers.size
        while (i < count) {
            val wrapper: n.f_2? = wrappers[i]
            if (wrapper != null && wrapper.b === callback) return wrapper
            i++
        }

        // Caso contrário criar novo e adicionar à lista
        val wrapper = n.f_2(source as Context, callback)
        wrappers.add(wrapper)
        return wrapper
    }

    /**
     * The formatted string is compared with datetime(?) in the queries, so it must be a form
     * SQLite's datetime() can parse for expiration filtering to match rows.
     */
    fun createTimestamp(): String {
        val now = System.currentTimeMillis()
        val timestamp = Rd.m_2.a(now)
        return timestamp
    }

    constructor()

    /**
     * Each crypto constructor sets only the field matching its argument and nulls the other three.
     */
    constructor(signature: Signature?) {
        parent = signature
        source = null
        cache = null
        extras = null
    }

    constructor(cipher: Cipher?) {
        parent = null
        source = cipher
        cache = null
        extras = null
    }

    constructor(mac: Mac?) {
        parent = null
        source = null
        cache = mac
        extras = null
    }

    /**
     * Moves waiting calls into the running deque while fewer than 64 run and the call's host
     * counter is below 5. The calls are submitted after the lock is released, so execute never
     * runs while holding this monitor.
     */
    fun promoteAndExecute() {
        val executableCalls: ArrayList<Mf.g_2> = ArrayList()
        synchronized(this) {
            val i = (source as ArrayDeque<Any?>).iterator()
            while (i.hasNext()) {
                val asyncCall = i.next() as Mf.g_2
                if ((cache as ArrayDeque<Any?>).size >= 64) break // Max capacity.
                // A call whose host already has 5 running stays queued in place, while later calls
                // for other hosts can still be promoted past it.
                if (asyncCall.c.get() >= 5) continue // Host max capacity.
                i.remove()
                // The per-host counter rises here and is lowered again in finish.
                asyncCall.c.incrementAndGet()
                executableCalls.add(asyncCall)
                (cache as ArrayDeque<Any?>).add(asyncCall)
            }
            synchronized(this) {
                (cache as ArrayDeque<Any?>).size
                (extras as ArrayDeque<Any?>).size
            }
        }
        val size = executableCalls.size
        for (i1 in 0 until size) {
            val asyncCall = executableCalls[i1]
            val ses = synchronized(this) {
                if (parent == null) {
                    // Created once on first need: no core threads, no practical thread limit and a
                    // 60-second idle timeout, and the SynchronousQueue hands each task straight to
                    // a thread.
                    parent = ThreadPoolExecutor(
                        0,
                        Int.MAX_VALUE,
                        60L,
                        TimeUnit.SECONDS,
                        SynchronousQueue<Runnable>(),
                        Jf.a_2(Jf.b_2.g + " Dispatcher", false)
                    )
                }
                parent as ThreadPoolExecutor
            }
            val realCall = asyncCall.d
            try {
                try {
                    ses.execute(asyncCall)
                    // A submitted call skips the finish below; only rejected or throwing calls are
                    // finished in this loop.
                    continue
                } catch (e: RejectedExecutionException) {
                    // On rejection, the call is failed with an InterruptedIOException whose cause
                    // is the rejection, and its callback is told.
                    val ioException = InterruptedIOException("executor rejected")
                    ioException.initCause(e)
                    realCall.j(ioException)
                    asyncCall.b.d(realCall, ioException)
                }
            } catch (e: Throwable) {
                // Any throwable still finishes the call before propagating, so its running slot
                // and host count are released.
                realCall.b.b.finish(asyncCall)
                throw e
            }
            // Finishing frees the slot and calls promoteAndExecute again, which can promote
            // further waiting calls.
            realCall.b.b.finish(asyncCall)
        }
    }

    /**
     * Delegates to the evaluator in source, passing this scope for variable access.
     */
    fun evaluateValue(value: n_2?): n_2? {
        return (source as t_2).c(this, value)
    }

    /**
     * Evaluates the children in index order and returns the last value. An empty list returns
     * n_2.Y0, and evaluation stops at the first result that is an f_2.
     */
    fun evaluateChildren(list: d_2): n_2? {
        var result: n_2? = n_2.Y0
        val indices = list.n()
        while (indices.hasNext()) {
            val child = list.p(indices.next() as Int)
            val evaluated = (source as t_2).c(this, child)
            result = evaluated
            if (evaluated is f_2) {
                break
            }
        }
        return result
    }

    /**
     * Returns the crop region last set by j, or the sensor's full active array when none is set or
     * o cleared it.
     */
    override fun f(): Rect {
        val region = source as Rect?
        return if (region != null) {
            region
        } else (parent as z.h_2).a(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)!!
    }

    override fun m(): Float {
        return 1.0f
    }

    /**
     * Reads the maximum digital zoom, raised to 1.0 when it is missing or below 1.
     */
    override fun i(): Float {
        val ratio = (parent as z.h_2)
            .a(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)
        return if (ratio == null || ratio < 1.0f) 1.0f else ratio
    }

    /**
     * Centers a crop of sensor size divided by ratio: a 4000x3000 array at ratio 2 gives
     * (1000,750)-(3000,2250). A pending completer is failed before the new one is stored, and
     * extras keeps the requested Rect so a capture result can confirm it.
     */
    override fun j(
        ratio: Float,
        completer: A0.i_2?
    ) {
        val sensor = (parent as z.h_2)
            .a(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)!!
        val cropWidth: Float = sensor.width() / ratio
        val cropHeight: Float = sensor.height() / ratio
        val cropRegionLeft = (sensor.width() - cropWidth) / 2f
        val cropRegionTop = (sensor.height() - cropHeight) / 2f
        source = Rect(
            cropRegionLeft.toInt(),
            cropRegionTop.toInt(),
            (cropRegionLeft + cropWidth).toInt(),
            (cropRegionTop + cropHeight).toInt()
        )
        cache?.let { (it as A0.i_2).d(F.n_2("There is a new zoomRatio being set")) }
        extras = source as Rect
        cache = completer
    }

    /**
     * Adds the crop region to the request only after j has set one.
     */
    override fun e(builder: t.a_2) {
        val region = source as Rect?
        if (region != null) {
            builder.f(
                CaptureRequest.SCALER_CROP_REGION,
                region,
                L.e0_2.REQUIRED
            )
        }
    }

    /**
     * Completes the pending completer with null once a capture request carries a crop equal to the
     * requested Rect, then clears both, so it completes at most once.
     */
    override fun a(totalCaptureResult: TotalCaptureResult) {
        if (cache != null) {
            val currentRegion = totalCaptureResult.request?.get(CaptureRequest.SCALER_CROP_REGION)
            if (extras != null && extras as Rect?
                == currentRegion
            ) {
                (cache as A0.i_2).b(null)
                cache = null
                extras = null
            }
        }
    }

    override fun l(): Int {
        return 2
    }

    /**
     * Each menuBuilder is wrapped once and cached in extras, so create and prepare pass the same
     * Menu wrapper for one builder.
     */
    override fun h(
        mode: n.b_2,
        menuBuilder: o.k
    ): Boolean {
        val wrapper: n.f_2 = getActionModeWrapper(mode)
        val menus = extras as y0.i_2<Menu, Menu>
        var menu: Menu? = menus.get(menuBuilder)
        if (menu == null) {
            menu = o.z_2(source as Context, menuBuilder)
            menus.put(menuBuilder, menu)
        }
        return (parent as ActionMode.Callback).onCreateActionMode(wrapper, menu)
    }

    override fun b(
        mode: n.b_2,
        menuBuilder: o.k
    ): Boolean {
        val wrapper: n.f_2 = getActionModeWrapper(mode)
        val menus = extras as y0.i_2<Menu, Menu>
        var menu: Menu? = menus.get(menuBuilder)
        if (menu == null) {
            menu = o.z_2(source as Context, menuBuilder)
            menus.put(menuBuilder, menu)
        }
        return (parent as ActionMode.Callback)
            .onPrepareActionMode(wrapper, menu)
    }

    /**
     * Items are wrapped fresh on every click; only menus are cached.
     */
    override fun d(mode: n.b_2, item: MenuItem): Boolean {
        val wrapper = getActionModeWrapper(mode)
        return (parent as ActionMode.Callback).onActionItemClicked(
            wrapper,
            o.r_2(source as Context, item as R0.a_2)
        )
    }

    /**
     * Checks this scope, then each ancestor in turn; the root has a null parent and answers false.
     */
    fun isDefined(name: String?): Boolean {
        if ((cache as HashMap<String?, n_2?>).containsKey(name)) {
            return true
        }
        val p: DbSanitizer? = parent as DbSanitizer?
        return p?.isDefined(name) ?: false
    }

    /**
     * A name missing here but defined in an ancestor is assigned in that ancestor instead. Names
     * listed in extras of the target scope are left untouched, and a null result removes the name
     * rather than storing null.
     */
    fun declareLocal(name: String?, result: n_2?) {
        val outer = cache as HashMap<String?, n_2?>
        if (!outer.containsKey(name)) {
            val ancestor: DbSanitizer? = parent as DbSanitizer?
            if (ancestor != null && ancestor.isDefined(name)) {
                ancestor.declareLocal(name, result)
                return
            }
        }
        if ((extras as HashMap<String?, Any?>).containsKey(name)) return
        result ?: run {
            outer.remove(name)
            return
        }
        outer[name] = result
    }

    /**
     * Always writes to this scope without consulting ancestors, so it can shadow an outer name;
     * extras names and null removal work as in declareLocal.
     */
    fun setLocal(name: String?, result: n_2?) {
        if ((extras as HashMap<String?, Any?>).containsKey(name)) return
        val local = cache as HashMap<String?, n_2?>
        if (result == null) {
            local.remove(name)
            return
        }
        local[name] = result
    }

    /**
     * Walks up the scope chain and throws IllegalArgumentException when the root is reached
     * without finding the name.
     */
    fun resolveVariable(name: String): n_2? {
        val result = cache as HashMap<String?, n_2?>
        if (result.containsKey(name)) {
            return result[name]
        }
        val ancestor: DbSanitizer = parent as DbSanitizer?
            ?: throw IllegalArgumentException("$name is not defined")
        return ancestor.resolveVariable(name)
    }

    /**
     * Clears both the region and the requested Rect, so f falls back to the full array, and fails
     * any pending completer.
     */
    override fun o() {
        extras = null
        source = extras
        cache?.let {
            (it as A0.i_2).d(F.n_2("Camera is not active."))
            cache = null
        }
    }

    /**
     * Places the packet in the parent buffer and inflates it into source when D1.E_2.K reports
     * success. It then parses commands into the decoder state in cache and builds at most one
     * bitmap cue; a result is emitted even when nothing was decoded.
     */
    override fun n(
        data: ByteArray,
        offset: Int,
        length: Int,
        outputOptions: C2.k,
        output: D1.g_2
    ) {
        val ed = parent as D1.w_2
        ed.H(offset + length, data)
        ed.J(offset)

        // Created on first use and reused for later packets.
        var inflater = extras as Inflater?
        if (inflater == null) {
            inflater = Inflater().also { extras = it }
        }
        val charArea = source as D1.w_2
        if (D1.E_2.K(ed, charArea, inflater)) {
            val dArr = charArea.a
            ed.H(charArea.c, dArr)
        }

        val cdsdecoder = cache as K2.a_2
        // Per-packet state is reset, so values from a previous packet cannot complete this one.
        cdsdecoder.c = false
        cdsdecoder.g = null
        cdsdecoder.h = -1
        cdsdecoder.i = -1

        var pairBitmap: C1.b_2? = null
        val ccdataSize = ed.a()
        // Parsing needs at least 2 remaining bytes, and the first value read by D must equal that
        // remaining count.
        if (ccdataSize >= 2 && ed.D() == ccdataSize) {
            val ccData = cdsdecoder.d
            if (ccData != null && cdsdecoder.b) {
                // The next value read, minus 2, goes to K, and the value after it bounds the
                // command loop.
                ed.K(ed.D() - 2)
                val process_em_data = ed.D()
                loop@ while (ed.b < process_em_data && ed.a() > 0) {
                    val x = ed.x()
                    // Commands 0 to 2 take no operands, 3 and 4 need 2 bytes, 5 needs 6 and 6
                    // needs 4; a short operand or an unknown command ends the loop.
                    when (x) {
                        0 -> {}
                        1 -> {}
                        2 -> {}
                        3 -> {
                            if (ed.a() < 2) {
                                break@loop
                            }
                            val data_data = ed.x()
                            val data_data2 = ed.x()
                            // Each operand byte yields two 4-bit values, high nibble first,
                            // filling slots 3 down to 0. Command 3 maps them through ccData and
                            // sets c, which command 4 requires before adjusting the same slots.
                            cdsdecoder.a[3] = K2.a_2.a(ccData, data_data shr 4)
                            cdsdecoder.a[2] = K2.a_2.a(ccData, data_data and 0x0F)
                            cdsdecoder.a[1] = K2.a_2.a(ccData, data_data2 shr 4)
                            cdsdecoder.a[0] = K2.a_2.a(ccData, data_data2 and 0x0F)
                            cdsdecoder.c = true
                        }
                        4 -> {
                            if (ed.a() < 2 || !cdsdecoder.c) {
                                break@loop
                            }
                            val data_data3 = ed.x()
                            val data_data4 = ed.x()
                            cdsdecoder.a[3] = K2.a_2.c(cdsdecoder.a[3], data_data3 shr 4)
                            cdsdecoder.a[2] = K2.a_2.c(cdsdecoder.a[2], data_data3 and 0x0F)
                            cdsdecoder.a[1] = K2.a_2.c(cdsdecoder.a[1], data_data4 shr 4)
                            cdsdecoder.a[0] = K2.a_2.c(cdsdecoder.a[0], data_data4 and 0x0F)
                        }
                        5 -> {
                            if (ed.a() < 6) {
                                break@loop
                            }
                            val data_data5 = ed.x()
                            val data_data6 = ed.x()
                            val data_data7 = ed.x()
                            val data_data8 = ed.x()
                            val data_data9 = ed.x()
                            val data_data10 = ed.x()

                            // Two 12-bit values share three bytes: 0x12 0x34 0x56 give 0x123 and
                            // 0x456. Adding 1 at 678 makes the right and bottom edges exclusive.
                            val x1 = (data_data5 shl 4) or (data_data6 shr 4)
                            val y1 = (data_data8 shl 4) or (data_data9 shr 4)

                            val x2 = ((data_data6 and 0x0F) shl 8) or data_data7
                            val y2 = ((data_data9 and 0x0F) shl 8) or data_data10

                            cdsdecoder.g = Rect(x1, y1, x2 + 1, y2 + 1)
                        }
                        6 -> {
                            if (ed.a() < 4) {
                                break@loop
                            }
                            // Records two offsets, one for each decode pass below.
                            cdsdecoder.h = ed.D()
                            cdsdecoder.i = ed.D()
                        }
                        else -> break@loop
                    }
                }
            }
            // A bitmap is built only when every field is set and the rectangle is at least 2x2.
            if (cdsdecoder.d != null && cdsdecoder.b && cdsdecoder.c && cdsdecoder.g != null && cdsdecoder.h != -1 && cdsdecoder.i != -1 && cdsdecoder.g!!.width() >= 2 && cdsdecoder.g!!.height() >= 2) {
                val rect1 = cdsdecoder.g!!
                val width1 = rect1.width()
                val pixelData = IntArray(rect1.height() * width1)
                val buffer = D1.v_2()
                // The passes start at offsets h and i, with flag true and then false, and write
                // into the same pixel array.
                ed.J(cdsdecoder.h)
                buffer.p(ed)
                cdsdecoder.b(buffer, true, rect1, pixelData)
                ed.J(cdsdecoder.i)
                buffer.p(ed)
                cdsdecoder.b(buffer, false, rect1, pixelData)
                val bmp = Bitmap.createBitmap(
                    pixelData,
                    rect1.width(),
                    rect1.height(),
                    Bitmap.Config.ARGB_8888
                )
                // Position and size are divided by e and f: a left of 360 with e of 720 gives 0.5.
                val left = rect1.left.toFloat() / cdsdecoder.e
                val top = rect1.top.toFloat() / cdsdecoder.f
                val width2 = rect1.width().toFloat() / cdsdecoder.e
                val height = rect1.height().toFloat() / cdsdecoder.f
                pairBitmap = C1.b_2(
                    null,
                    null,
                    null,
                    bmp,
                    top,
                    0,
                    0,
                    left,
                    0,
                    Int.MIN_VALUE,
                    -3.4028235E38f,
                    width2,
                    height,
                    false,
                    -16777216,
                    Int.MIN_VALUE,
                    0.0f,
                    0
                )
            }
        }

        // Emits one result per packet with a duration of 5000000, holding the cue or an empty
        // list.
        output.accept(
            C2.a_2(
                -9223372036854775807L,
                5000000L,
                pairBitmap?.let { U8.D_2.u(it) } ?: U8.V_2.f
            )
        )
    }

    /**
     * The new scope shares the evaluator, and its variable and extras maps start empty.
     */
    fun createChild(): DbSanitizer {
        return DbSanitizer(this, source as t_2)
    }

    suspend fun getMessageWrappers(): List<jc.s_2> {
        val store = (source as lc.a_2).invoke() as L_2
        val entries = store.e.h() as Iterable<*>
        return entries.map { jc.s_2(it as I_2) }
    }

    /**
     * EXISTS yields one row that mapper case 7 turns into a Boolean; a failed query also returns
     * false.
     */
    suspend fun messageExists(messageId: String): Boolean {
        return try {
            val query = W2.y_2.c(
                1,
                "SELECT EXISTS(SELECT 1 FROM richpush WHERE message_id = ?)"
            )
            query.f(1, messageId)
            val cancellationSignal = CancellationSignal()
            RoomExecutor.b(
                source as MessageDatabase_Impl,
                false,
                cancellationSignal,
                ExceptionMapper(this, query, 7)
            ) as Boolean
        } catch (e: Exception) {
            UALog.e(e, m_2.B)
            false
        }
    }

    /**
     * Lowers the host counter raised in promoteAndExecute, then removes the call and promotes
     * waiting ones.
     */
    fun finish(call: Mf.g_2) {
        call.c.decrementAndGet()
        finishCall(cache as ArrayDeque<Any?>, call)
    }

    override fun k(mode: n.b_2) {
        val wrapper: n.f_2 = getActionModeWrapper(mode)
        (parent as ActionMode.Callback).onDestroyActionMode(wrapper)
    }

    /**
     * Has no expiration filter, so expired rows flagged deleted are returned too.
     */
    suspend fun getDeletedMessages(): List<*> {
        return try {
            val query = W2.y_2.c(
                0,
                "SELECT * FROM richpush WHERE deleted = 1"
            )
            val cancellationSignal = CancellationSignal()
            RoomExecutor.b(
                source as MessageDatabase_Impl,
                true,
                cancellationSignal,
                ExceptionMapper(this, query, 6)
            ) as List<*>
        } catch (e: Exception) {
            UALog.e(e, m_2.o)
            emptyList<Any>()
        }
    }

    /**
     * Selects rows currently marked read whose unread value differs from unread_orig.
     */
    suspend fun getReadMessages(): List<*> {
        return try {
            val query = W2.y_2.c(
                0,
                "SELECT * FROM richpush WHERE unread = 0 AND unread <> unread_orig"
            )
            val cancellationSignal = CancellationSignal()
            RoomExecutor.b(
                source as MessageDatabase_Impl,
                true,
                cancellationSignal,
                ExceptionMapper(this, query, 5)
            ) as List<*>
        } catch (e: Exception) {
            UALog.e(e, m_2.p)
            emptyList<Any>()
        }
    }

    /**
     * Looks up one row by message_id through mapper case 8; a failure returns null.
     */
    suspend fun getMessageById(messageId: String): j0_2? {
        return try {
            val query = W2.y_2.c(
                1,
                "SELECT * FROM richpush WHERE message_id = ?"
            )
            query.f(1, messageId)
            val cancellationSignal = CancellationSignal()
            RoomExecutor.b(
                source as MessageDatabase_Impl,
                true,
                cancellationSignal,
                ExceptionMapper(this, query, 8)
            ) as j0_2?
        } catch (e: Exception) {
            UALog.e(e, m_2.q)
            null
        }
    }

    /**
     * Looks up one row by message_body_url through mapper case 9; a failure returns null.
     */
    suspend fun getMessageByBodyUrl(messageBodyUrl: String): j0_2? {
        return try {
            val query = W2.y_2.c(
                1,
                "SELECT * FROM richpush WHERE message_body_url = ?"
            )
            query.f(1, messageBodyUrl)
            val cancellationSignal = CancellationSignal()
            RoomExecutor.b(
                source as MessageDatabase_Impl,
                true,
                cancellationSignal,
                ExceptionMapper(this, query, 9)
            ) as j0_2?
        } catch (e: Exception) {
            UALog.e(e, m_2.r)
            null
        }
    }

    /**
     * Keeps the sink in parent and registers the observer in extras for the system
     * screen_brightness setting only, not its descendants.
     */
    override fun onListen(arguments: Any?, sink: Ce.g_2) {
        parent = sink as Ce.h_2
        val uriFor = (source as Activity).contentResolver
        val uri = Settings.System.getUriFor("screen_brightness")
        val contentObserver = extras as M3.a_2
        uriFor.registerContentObserver(uri, false, contentObserver)
    }

    /**
     * Drops the sink and unregisters the same observer that onListen registered.
     */
    override fun onCancel(brightness: Any?) {
        parent = null
        val contentResolver = (source as Activity).contentResolver
        val contentObserver = extras as M3.a_2
        contentResolver.unregisterContentObserver(contentObserver)
    }

    fun finishCall(deque: ArrayDeque<Any?>, call: Any?) {
        synchronized(this) {
            // A call missing from the deque, such as one finished twice, raises AssertionError.
            if (!deque.remove(call)) throw AssertionError("Call wasn't in-flight!")
        }
        // Runs outside the lock, so the freed capacity can go to waiting calls.
        promoteAndExecute()
    }
}
