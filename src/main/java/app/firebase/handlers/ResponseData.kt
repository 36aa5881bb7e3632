/*
 * Bundles many unrelated small helpers into one class. Each constructor stores a fixed kind tag
 * and fills the untyped slots value, extra and owner, plus the flag active, with its own objects.
 * The methods then cast those slots to the types their constructor stored, so each method works
 * only on an instance built by the matching constructor. Only commit, dirtyFile and toString
 * branch on kind. Roles include a serial task runner, a text-track wrapping sink, a QR-style
 * bit-matrix reader, a work-request builder, a cached preference string, a lifecycle-state sender,
 * a key store with deferred disk writes and a disk-cache editor.
 */
package app.firebase.handlers

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import appstart.AppStartObserver
import audio.DeviceListener
import audio.DeviceReceiver
import bits.BitGrid
import cache.CacheEntry
import cache.DiskCache
import callbacks.OwnerCallback
import channel.TextChannel
import checks.StringChecks
import codec.TextCodec
import diskcache.DiskEntry
import errors.FormatError
import exec.HandlerExecutor
import extractor.SeekTable
import extractor.TrackSink
import extractor.TrackWriter
import host.HostRef
import java.io.File
import java.io.IOException
import java.util.ArrayDeque
import java.util.Locale
import java.util.Objects
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference
import keys.KeysMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import loader.LoadCallback
import loader.LoadRequest
import media.AudioManagers
import messenger.ChannelMessenger
import metadata.MetadataStore
import model.ModelRef
import observable.StateDispatchTask
import observable.StateValue
import prefs.PrefsStore
import qr.FormatInfo
import qr.MaskPattern
import qr.QrVersion
import queue.QueuedTask
import runnables.ChainedRunnable
import selection.SpatializerListener
import selection.TrackSelectorHost
import startup.AppStartupManager
import tasks.OwnerTask
import text.SubtitleParserFactory
import text.TextTrackWriter
import util.Checks
import util.HandlerClock
import util.HandlerRef
import visibility.VisibilityManager
import work.WorkConstraints
import work.WorkData
import work.WorkTask
import workers.CrashWorkers
import workmodel.WorkSpecRecord

class ResponseData : TrackSink {
    /**
     * Set once by each constructor. The two load constructors share 15; every other constructor
     * has its own value.
     */
    @JvmField
    val kind: Int

    @JvmField
    var value: Any? = null

    @JvmField
    var extra: Any? = null

    @JvmField
    var owner: Any? = null

    /**
     * Meaning depends on kind: a task is running (12), a non-text track was seen (1), a change is
     * pending (9), the last visibility (0), the cache is loaded (10), reads are transposed (4),
     * foreground (6), the extended limit (2) or immersive audio (13).
     */
    @JvmField
    var active: Boolean = false

    /**
     * Kind 12 serial runner: value is the lock, extra is the FIFO of waiting QueuedTasks, and
     * owner is an empty AtomicReference.
     */
    constructor() {
        kind = 12
        value = Any()
        extra = ArrayDeque<QueuedTask>()
        owner = AtomicReference<Any?>()
    }

    /**
     * Finishes a disk-cache edit through the cache held in owner, passing false. Kind 8 uses
     * completeEdit and every other kind uses completeEntryEdit, so call this only on kinds 8 and
     * 11.
     */
    @Throws(IOException::class)
    fun commit() {
        when (kind) {
            8 -> DiskCache.completeEdit(owner as DiskCache, this, false)
            else -> DiskCache.completeEntryEdit(owner as DiskCache, this, false)
        }
    }

    /**
     * Kind 16: validates the collected settings and builds a WorkTask from the current id, spec
     * and name set. It then gives this builder a fresh id and a new spec, so a later build yields
     * a separate task.
     */
    fun build(): WorkTask {
        // active combined with a device-idle constraint is rejected before anything is built.
        require(
            !(active && (extra as WorkSpecRecord).constraints.requiresDeviceIdle)
        ) { "Cannot set backoff criteria on an idle mode job" }
        // Built before the id is replaced, so the returned task keeps the old id and the old spec
        // object.
        val result = WorkTask(value as UUID, extra as WorkSpecRecord, owner as LinkedHashSet<String>)
        val workConstraints: WorkConstraints = (extra as WorkSpecRecord).constraints
        // True when any trigger, or a battery, charging or idle constraint, is set; expedited
        // requests may not have any of these.
        val requiresScheduling = (workConstraints.triggers.isNotEmpty() ||
            workConstraints.requiresBatteryNotLow ||
            workConstraints.requiresCharging ||
            workConstraints.requiresDeviceIdle)
        val request: WorkSpecRecord = extra as WorkSpecRecord
        if (request.expedited) {
            require(!requiresScheduling) {
                "Expedited jobs only support network and storage constraints"
            }
            // A delay of zero passes; any positive initialDelay throws.
            require(request.initialDelay <= 0L) { "Expedited jobs cannot be delayed" }
        }
        val id = UUID.randomUUID()
        value = id
        val other = extra as WorkSpecRecord
        // Replaces the spec with one carrying the new id string; every other field is taken from
        // the old spec.
        extra = WorkSpecRecord(
            id.toString(),
            other.state, other.workerClassName, other.inputMergerClassName,
            WorkData(other.input), WorkData(other.output), other.initialDelay,
            other.intervalDuration, other.flexDuration, WorkConstraints(other.constraints),
            other.runAttemptCount, other.backoffPolicy, other.backoffDelayDuration, other.lastEnqueueTime,
            other.minimumRetentionDuration, other.scheduleRequestedAt, other.expedited, other.outOfQuotaPolicy,
            other.periodCount, other.nextScheduleTimeOverride, other.nextScheduleTimeOverrideGeneration,
            other.stopReason
        )
        return result
    }

    /**
     * Kind 1: wraps a TrackSink so that text tracks get a TextTrackWriter built with the parser
     * factory; owner maps each track id to its writer.
     */
    constructor(delegate: TrackSink, parserFactory: SubtitleParserFactory) {
        kind = 1
        value = delegate
        extra = parserFactory
        owner = SparseArray<TextTrackWriter>()
    }

    override fun track(id: Int, type: Int): TrackWriter {
        val delegate = value as TrackSink
        // Type 3 is a text track; all other tracks pass straight through.
        if (type != 3) {
            // Records that a non-text track was requested; endTracks reads this flag.
            active = true
            return delegate.track(id, type)
        }
        val outputs = owner as SparseArray<TextTrackWriter>
        val existing: TextTrackWriter? = outputs.get(id)
        // Repeated requests for the same id return the same writer, so only one delegate track is
        // created per text id.
        if (existing != null) {
            return existing
        }
        val track = TextTrackWriter(delegate.track(id, type), extra as SubtitleParserFactory)
        outputs.put(id, track)
        return track
    }

    override fun seekMap(map: SeekTable) {
        (value as TrackSink).seekMap(map)
    }

    /**
     * After forwarding, if a non-text track was requested, sets suppressErrors on every text
     * writer created so far; when only text tracks exist, nothing changes.
     */
    override fun endTracks() {
        (value as TrackSink).endTracks()
        if (active) {
            var i = 0
            while (true) {
                val outputs = owner as SparseArray<*>
                if (i >= outputs.size()) {
                    break
                }
                (outputs.valueAt(i) as TextTrackWriter).suppressErrors = true
                i += 1
            }
        }
    }

    /**
     * Kind 4: returns the version cached in extra. Otherwise it derives the version from the grid
     * size, and reads the encoded version blocks only for versions above 6.
     */
    fun getVersionInfo(): QrVersion {
        val storedInfo = extra as QrVersion?
        if (storedInfo != null) return storedInfo

        val dimension = (value as BitGrid).size
        // Size 45 gives (45 - 17) / 4 = 7; size 21 gives 1.
        val version = (dimension - 17) / 4

        // Small versions come straight from the size and are not cached in extra.
        if (version <= 6) return QrVersion.forNumber(version)

        // Reads 18 bits: x runs from size-9 down to size-11 and y from 5 down to 0, six rows of
        // three. For size 45, x runs from 36 down to 34.
        val bitsOffset = dimension - 11
        var bitsA = 0

        for (i in 5 downTo 0) {
            for (j in dimension - 9 downTo bitsOffset) {
                bitsA = placeBit(j, i, bitsA)
            }
        }

        val parsedA: QrVersion? = QrVersion.decodeInfo(bitsA)
        // A decode is accepted only if its number maps back to this size, so for size 45 only
        // number 7 passes.
        if (parsedA != null && parsedA.number * 4 + 17 == dimension) {
            extra = parsedA
            return parsedA
        }

        // The second attempt reads the same ranges with the coordinates swapped; if this also
        // fails, FormatError is thrown.
        var bitsB = 0
        for (i in 5 downTo 0) {
            for (j in dimension - 9 downTo bitsOffset) {
                bitsB = placeBit(i, j, bitsB)
            }
        }

        val parsedB: QrVersion? = QrVersion.decodeInfo(bitsB)
        if (parsedB == null || parsedB.number * 4 + 17 != dimension) {
            throw FormatError.instance()
        }
        extra = parsedB
        return parsedB
    }

    /**
     * Kind 4: returns the format info cached in owner; otherwise it reads two 15-bit copies from
     * the grid and decodes them.
     */
    fun getFormatInfo(): FormatInfo {
        (owner as FormatInfo?)?.let { return it }

        // First copy: 6 + 3 + 6 = 15 bits taken around position (8, 8), skipping coordinate 6 on
        // both axes.
        var bitsA = 0
        for (i in 0..5) {
            bitsA = placeBit(i, 8, bitsA)
        }
        bitsA = placeBit(7, 8, bitsA)
        bitsA = placeBit(8, 8, bitsA)
        bitsA = placeBit(8, 7, bitsA)
        for (j in 5 downTo 0) {
            bitsA = placeBit(8, j, bitsA)
        }

        val dimension = (value as BitGrid).size
        // Second copy: 7 bits at x = 8 with y from size-1 down to size-7, then 8 bits at y = 8
        // with x from size-8 to size-1. For size 21, y runs 20 down to 14 and x runs 13 to 20.
        var bitsB = 0
        val lower = dimension - 7
        for (i in dimension - 1 downTo lower) {
            bitsB = placeBit(8, i, bitsB)
        }
        for (i in dimension - 8 until dimension) {
            bitsB = placeBit(i, 8, bitsB)
        }

        // Retry with the format mask removed when the raw bits do not decode.
        val parsed: FormatInfo? = FormatInfo.decode(bitsA, bitsB)
            ?: FormatInfo.decode(bitsA xor 0x5412, bitsB xor 0x5412)

        // The result is cached before the null check, so a failed read stores null and the next
        // call reads the grid again.
        owner = parsed
        if (parsed == null) {
            throw FormatError.instance()
        }
        return parsed
    }

    // Shifts one module into the bits; a set flag reads the grid transposed.
    fun placeBit(x: Int, y: Int, bits: Int): Int {
        // Example: bits 0b101 become 0b1011 after a set module and 0b1010 after a clear one.
        val matrix = value as BitGrid
        return if (if (active) matrix.get(y, x) else matrix.get(x, y)) {
            bits shl 1 or 1
        } else {
            bits shl 1
        }
    }

    /**
     * Kind 4: does nothing until getFormatInfo has cached a result; then it picks the MaskPattern
     * at that result's mask index.
     */
    fun applyMask() {
        if (owner as FormatInfo? == null) return

        val pattern = MaskPattern.values()[(owner as FormatInfo).maskIndex]
        val matrix = value as BitGrid
        val dimension = matrix.size

        for (i in 0 until dimension) {
            for (j in 0 until dimension) {
                // Every pair is visited, and the order of isMasked(i, j) against flip(j, i)
                // decides which modules change.
                if (pattern.isMasked(i, j)) matrix.flip(j, i)
            }
        }
    }

    /**
     * Kinds 8 and 11: under the cache's lock, checks that this is still the entry's current editor
     * and flags value 0 as written for an unreadable entry. It then ensures the cache directory
     * exists and returns the entry's first dirty file.
     */
    fun dirtyFile(): File = when (kind) {
        8 -> synchronized(owner as DiskCache) {
            val entry = value as CacheEntry
            // An editor that is no longer the entry's current editor gets IllegalStateException
            // instead of a file.
            if (entry.currentEditor !== this) {
                throw IllegalStateException()
            }
            // extra was allocated for exactly this case, when the entry was unreadable at
            // construction.
            if (!entry.readable) {
                (extra as BooleanArray)[0] = true
            }
            val file = entry.dirtyFiles[0]
            // Kind 8 creates the directory only when it is missing; the kind 11 branch calls
            // mkdirs unconditionally.
            if (!(owner as DiskCache).directory.exists()) {
                (owner as DiskCache).directory.mkdirs()
            }
            file
        }
        else -> synchronized(owner as DiskCache) {
            val entry = value as DiskEntry
            if (entry.currentEditor !== this) {
                throw IllegalStateException()
            }
            if (!entry.readable) {
                (extra as BooleanArray)[0] = true
            }
            val file = entry.dirtyFiles[0]
            (owner as DiskCache).directory.mkdirs()
            file
        }
    }

    // Returns per slot 1 when it became observed, 2 when it stopped, 0 when unchanged.
    fun consumeChanges(): IntArray? {
        // Kind 9: under this object's lock, returns null when active is clear. Otherwise it
        // compares each count with its last observed state, records result codes, updates the
        // baseline and clears active.
        synchronized(this) {
            if (active) {
                val counts = value as LongArray
                var index = 0
                for (count in counts) {
                    val observed = count > 0L
                    val lastObserved = extra as BooleanArray
                    // Example: counts [3, 0, 0] against last [false, true, false] give [1, 2, 0],
                    // and last becomes [true, false, false].
                    if (observed != lastObserved[index]) {
                        (owner as IntArray)[index] = if (observed) 1 else 2
                    } else {
                        (owner as IntArray)[index] = 0
                    }
                    lastObserved[index] = observed
                    index += 1
                }
                active = false
                // A clone is returned, so callers cannot change the array that the next call
                // reuses.
                return (owner as IntArray).clone()
            }
        }
        return null
    }

    /**
     * Kind 7: the same MutableStateFlow sits in both value and extra, and owner is a copy-on-write
     * list. A StateDispatchTask starts on the main dispatcher under a SupervisorJob.
     */
    constructor(initialValue: StateValue) {
        kind = 7
        val listenerDispatcher = Dispatchers.Main
        val scope = CoroutineScope(listenerDispatcher + SupervisorJob())
        val flow = MutableStateFlow(initialValue)
        value = flow
        extra = flow
        owner = CopyOnWriteArrayList<Any?>()
        scope.launch(block = StateDispatchTask(this, initialValue))
    }

    /**
     * Kind 0: keeps the raw state in value and the visibility in active, and maps the pair to a
     * state to report. It sends that state on the channel only when it differs from the last one
     * sent, which is kept in extra.
     */
    fun setAppState(state: AppLifecycleState?, isVisible: Boolean) {
        val previous = value as AppLifecycleState?
        if (previous !== state || isVisible != active) {
            // Before any state has arrived, a visibility change is only recorded.
            if (state == null && previous == null) {
                active = isVisible
                return
            }
            // Resumed while not visible is reported as INACTIVE; the other listed states pass
            // through unchanged.
            val cachedState = when (state!!) {
                AppLifecycleState.RESUMED -> if (isVisible) {
                    AppLifecycleState.RESUMED
                } else {
                    AppLifecycleState.INACTIVE
                }

                AppLifecycleState.INACTIVE,
                AppLifecycleState.HIDDEN,
                AppLifecycleState.PAUSED,
                AppLifecycleState.DETACHED -> state

                else -> null
            }
            value = state
            active = isVisible
            // Example: RESUMED while hidden sends AppLifecycleState.inactive. A following INACTIVE
            // while visible maps to INACTIVE again and sends nothing.
            if (cachedState !== extra as AppLifecycleState?) {
                val stateString = "AppLifecycleState." + cachedState!!.name.lowercase(Locale.ROOT)
                (owner as TextChannel).send(stateString, null)
                extra = cachedState
            }
        }
    }

    /**
     * Posts one OwnerTask(this, 9) on the handler in owner and clears active, so repeated calls
     * post nothing until active is set again.
     */
    fun postPendingUpdate() {
        if (!active) {
            return
        }
        val task = OwnerTask(this, 9)
        (owner as HandlerRef).post(task)
        active = false
    }

    /**
     * Kind 2: sets the key under this object's lock and marks the markable reference, then makes
     * sure a disk-write task is queued. Returns false only when the KeysMap refuses the key.
     */
    fun setKey(key: String?, keyValue: String?): Boolean {
        synchronized(this) {
            if (!((value as AtomicMarkableReference<KeysMap>).reference).setKey(key, keyValue)) {
                return false
            }
            val keys = value as AtomicMarkableReference<KeysMap>
            // The mark flags unsaved changes; the map reference itself stays the same.
            keys.set(keys.reference, true)
        }
        val task = OwnerTask(this, 3)
        val pending = extra as AtomicReference<Runnable?>
        // Only a caller that installs its task into the empty pending slot submits it; if a task
        // is already pending, nothing more is submitted. The loop retries only when the slot
        // empties between the failed compare-and-set and the check.
        do {
            if (pending.compareAndSet(null, task)) {
                ((owner as MetadataStore).workers as CrashWorkers).diskWrite.submit(task)
                return true
            }
        } while (pending.get() == null)
        return true
    }

    /**
     * Kind 12: runs tasks one at a time. While one is running (active), new tasks wait in the
     * queue, guarded by the lock on value.
     */
    fun execute(runnable: Runnable, executor: Executor) {
        synchronized(value!!) {
            if (active) {
                (extra as ArrayDeque<QueuedTask>).add(QueuedTask(runnable, executor))
                return
            }
            active = true
        }
        // Submitted outside the lock, so the executor call does not hold it.
        submit(runnable, executor)
    }

    constructor(store: PrefsStore, key: String) {
        kind = 10
        Objects.requireNonNull(store)
        owner = store
        StringChecks.checkNotEmpty(key)
        value = key
    }

    /**
     * The first call reads the preference once and caches it, including a null result; later calls
     * return the cache without reading again.
     */
    fun getData(): String? {
        if (!active) {
            active = true
            extra = (owner as PrefsStore).preferences().getString(value as String, null)
        }
        return extra as String?
    }

    /**
     * apply() updates the preferences in memory at once and writes to disk asynchronously; the
     * cache in extra is updated directly.
     */
    fun setData(data: String?) {
        val editor = (owner as PrefsStore).preferences().edit()
        editor.putString(value as String, data)
        editor.apply()
        extra = data
    }

    /**
     * Takes the next queued task, or clears active when the queue is empty, so the next execute
     * call submits directly.
     */
    fun runNext() {
        val next = synchronized(value!!) {
            val queue = extra as ArrayDeque<QueuedTask>
            if (queue.isEmpty()) {
                active = false
                return
            }
            queue.remove()
        }
        val executor = next.executor
        submit(next.runnable, executor)
    }

    fun submit(runnable: Runnable, executor: Executor) {
        // Each task is wrapped in ChainedRunnable(19, this, runnable). If the executor rejects it,
        // that task is dropped and the next queued one is tried.
        val task = ChainedRunnable(19, this, runnable)
        try {
            executor.execute(task)
        } catch (e: RejectedExecutionException) {
            runNext()
        }
    }

    /**
     * Only kind 6 has a readable form, listing button id, foreground flag, remote input and
     * description; other kinds use Object.toString.
     */
    override fun toString(): String {
        return when (kind) {
            6 -> StringBuilder("NotificationActionButtonInfo{buttonId='").append(value as String?)
                .append("', isForeground=").append(active).append(", remoteInput=").append(extra as Bundle?)
                .append(", description='").append(owner as String?).append("'}").toString()
            else -> super.toString()
        }
    }

    /**
     * Kind 5: holds the startup manager and the application. The AppStartObserver gets 0 on API 29
     * and later, and 1 below that.
     */
    constructor(startupManager: AppStartupManager, visibilityManager: VisibilityManager, application: Application) {
        kind = 5
        value = startupManager
        extra = application
        owner = if (Build.VERSION.SDK_INT >= 29) {
            AppStartObserver(
                startupManager,
                visibilityManager,
                0
            )
        } else {
            AppStartObserver(
                startupManager,
                visibilityManager,
                1
            )
        }
    }

    /**
     * Kind 16 builder start: a random id, a spec with that id and the worker class name, and a set
     * that already holds the class name.
     */
    constructor(workerClass: Class<*>) {
        kind = 16
        value = UUID.randomUUID()
        extra = WorkSpecRecord(id = (value as UUID).toString(), workerClassName = workerClass.name)
        owner = mutableSetOf(workerClass.name)
    }

    constructor(matrix: BitGrid) {
        kind = 4
        // Size 25 passes (25 and 3 is 1). Size 23 fails (23 and 3 is 3), and so does 17, being
        // under 21.
        val dimension = matrix.size
        // Valid sizes are at least 21 and one more than a multiple of four.
        if (dimension < 21 || (dimension and 3) != 1) {
            throw FormatError.instance()
        }
        value = matrix
    }

    /**
     * Kind 6: a plain holder, read only by toString.
     */
    constructor(buttonId: String?, isForeground: Boolean, remoteInput: Bundle?, description: String?) {
        kind = 6
        value = buttonId
        active = isForeground
        extra = remoteInput
        owner = description
    }

    /**
     * Kind 0: a text channel named flutter/lifecycle. Visibility starts true, and no state has
     * been received or sent yet.
     */
    constructor(messenger: ChannelMessenger) {
        kind = 0
        val channel = TextChannel(messenger, "flutter/lifecycle", TextCodec.INSTANCE, null)
        value = null
        extra = null
        active = true
        owner = channel
    }

    /**
     * Kind 3: the application context goes in value, a handler on looper in owner, and a
     * DeviceReceiver whose handler runs on callbackLooper in extra.
     */
    constructor(
        context: Context,
        looper: Looper,
        callbackLooper: Looper,
        listener: DeviceListener,
        clock: HandlerClock
    ) {
        kind = 3
        value = context.applicationContext
        owner = clock.createHandler(looper, null)
        extra = DeviceReceiver(this, clock.createHandler(callbackLooper, null), listener)
    }

    /**
     * Both kind 15 constructors start inactive; this one holds a source and a callback, the other
     * holds only the request in owner.
     */
    constructor(source: Any?, callback: LoadCallback) {
        kind = 15
        active = false
        value = source
        extra = callback
        owner = null
    }

    constructor(request: LoadRequest) {
        kind = 15
        active = false
        value = null
        extra = null
        owner = request
    }

    /**
     * Kind 14: owner is a callback bound to this instance, extra holds the host and value holds
     * the model.
     */
    constructor(host: HostRef, model: ModelRef) {
        kind = 14
        owner = OwnerCallback(this, 2)
        extra = host
        value = model
    }

    /**
     * Kind 2: a KeysMap built with 8192 when extendedLimit is set, else 1024, inside an unmarked
     * reference; no disk write is pending yet.
     */
    constructor(store: MetadataStore, extendedLimit: Boolean) {
        kind = 2
        owner = store
        extra = AtomicReference<Runnable?>(null)
        active = extendedLimit
        val keys = KeysMap(if (extendedLimit) 8192 else 1024)
        value = AtomicMarkableReference(keys, false)
    }

    /**
     * Kind 9: three arrays of equal size, holding counts, last observed states and result codes.
     * All start at zero or false, so a slot's first positive count reports 1.
     */
    constructor(size: Int) {
        kind = 9
        value = LongArray(size)
        extra = BooleanArray(size)
        owner = IntArray(size)
    }

    /**
     * Kinds 8 and 11 store the cache and the entry. The written-flags array, one flag per cache
     * value, exists only for entries that are not yet readable.
     */
    constructor(cache: DiskCache, entry: CacheEntry) {
        kind = 8
        owner = cache
        value = entry
        extra = if (entry.readable) null else BooleanArray(cache.valueCount)
    }

    constructor(cache: DiskCache, entry: DiskEntry) {
        kind = 11
        owner = cache
        value = entry
        extra = if (entry.readable) null else BooleanArray(cache.valueCount)
    }

    /**
     * Kind 13: listens for spatializer changes only when an audio manager is available and
     * disabled is not true; otherwise every slot stays null and active stays false.
     */
    constructor(context: Context?, selector: TrackSelectorHost, disabled: Boolean?) {
        kind = 13
        val manager = if (context == null) null else AudioManagers.audioManager(context)
        if (manager != null && disabled != true) {
            val spatializer = manager.spatializer
            value = spatializer
            // Records whether the immersive audio level is non-zero at construction.
            active = spatializer.immersiveAudioLevel != 0
            val listener = SpatializerListener(selector)
            owner = listener
            // Callbacks run on a handler for the calling thread's looper, so that looper must
            // exist.
            val looper = Looper.myLooper()
            Checks.checkNotNull(looper)
            val handler = Handler(looper!!)
            extra = handler
            spatializer.addOnSpatializerStateChangedListener(HandlerExecutor(handler), listener)
        } else {
            value = null
            active = false
            extra = null
            owner = null
        }
    }
}
