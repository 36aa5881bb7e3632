/*
 * Runs submitted tasks one at a time on a delegate executor, or, in the four-argument form,
 * forwards them straight to an executor with failure handling. The serial forms keep a deque of
 * wrapped tasks guarded by lock. execute appends and calls drainNext only while active is null,
 * and drainNext moves the head into active and hands it to the delegate. The constructor's mode
 * decides how each field is read, so one field holds different types in different modes.
 */
package app.work

import guard.Callback
import guard.DefaultProbeSource
import guard.FallbackAction
import guard.ProbeSource
import java.util.ArrayDeque
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import jobs.CompletingTask
import relay.RelayExecutor
import tasks.Finisher

class QueuedExecutor : java.util.concurrent.Executor {
    /**
     * 0 for an ExecutorService, 1 for a plain Executor, 3 for a RelayExecutor and 2 for the
     * forwarding form.
     */
    @JvmField val mode: Int
    /**
     * The pending-task deque in modes 0, 1 and 3; the target executor in mode 2.
     */
    @JvmField val queue: Any
    /**
     * Monitor for queue and active in the serial modes; the error Callback in mode 2.
     */
    @JvmField val lock: Any
    @JvmField val delegate: Any?
    @JvmField var active: Any? = null

    constructor(executor: ExecutorService) {
        mode = 0
        queue = ArrayDeque<Runnable>()
        lock = Any()
        delegate = executor
    }

    constructor(executor: Executor) {
        mode = 1
        queue = ArrayDeque<Runnable>()
        lock = Any()
        delegate = executor
    }

    constructor(executor: RelayExecutor) {
        mode = 3
        queue = ArrayDeque<Runnable>()
        lock = Any()
        delegate = executor
    }

    /**
     * Reuses the fields: executor goes into queue, callback into lock, probeSource into delegate
     * and fallback into active.
     */
    constructor(executor: Executor, probeSource: ProbeSource, fallback: FallbackAction, callback: Callback) {
        mode = 2
        queue = executor
        lock = callback
        delegate = probeSource
        active = fallback
    }

    /**
     * An empty queue sets active to null, which lets the next execute call start draining again.
     */
    fun drainNext() {
        when (mode) {
            0 -> {
                // Takes no lock itself; when called from execute, lock is already held.
                val executor = queue as ArrayDeque<Runnable>
                val next = executor.poll()
                this.active = next
                if (next != null) {
                    val executorService = delegate as ExecutorService
                    executorService.execute(next)
                }
            }
            1 -> {
                synchronized(lock) {
                    val executor = queue as ArrayDeque<Runnable>
                    val next = executor.poll()
                    this.active = next
                    if (next != null) {
                        val executor2 = delegate as Executor
                        executor2.execute(next)
                    }
                }
            }
            else -> {
                synchronized(lock) {
                    val executor = queue as ArrayDeque<Runnable>
                    val next = executor.poll()
                    this.active = next
                    if (next != null) {
                        val relayExecutor = delegate as RelayExecutor
                        relayExecutor.execute(next)
                    }
                }
            }
        }
    }

    override fun execute(runnable: Runnable) {
        when (mode) {
            0 -> {
                synchronized(lock) {
                    (queue as ArrayDeque<Any?>).add(Finisher(1, this, runnable))
                    // While a task is active, the new one stays queued behind it.
                    if (this.active == null) {
                        drainNext()
                    }
                }
            }
            1 -> {
                synchronized(lock) {
                    (queue as ArrayDeque<Any?>).offer(
                        CompletingTask(6, runnable, this)
                    )
                    if (this.active == null) {
                        drainNext()
                    }
                }
            }
            2 -> {
                val helper = queue as Executor
                // If the executor throws a RuntimeException while the probe state is stopped, the
                // fallback runs; otherwise the callback gets the exception. Either way it is
                // rethrown.
                try {
                    helper.execute(runnable)
                } catch (cause: RuntimeException) {
                    val probeSource = delegate as DefaultProbeSource
                    if (probeSource.state.isStopped()) {
                        val fallback = active as FallbackAction
                        fallback.perform()
                    } else {
                        val callback = lock as Callback
                        callback.onError(cause)
                    }
                    throw cause
                }
            }
            else -> {
                synchronized(lock) {
                    (queue as ArrayDeque<Any?>).add(
                        com.batch.batch_flutter.c_2(21, this, runnable)
                    )
                    if (this.active == null) {
                        drainNext()
                    }
                }
            }
        }
    }
}
