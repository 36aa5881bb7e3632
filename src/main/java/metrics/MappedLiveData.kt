/*
 * Exposes a value computed from a replaceable source. Reads fall back to a fixed default until a
 * source is set. setSource unhooks the previous source's M_2 before it posts a DispatchTask for
 * the new one.
 */
package metrics

import app.interop.ThreadAssert
import app.tasks2.DispatchTask
import androidx.lifecycle.M_2
import androidx.lifecycle.N_2
import androidx.lifecycle.O_2
import s.a_2

open class MappedLiveData : N_2 {
    @JvmField
    var source: O_2?
    @JvmField
    val defaultValue: Any?
    @JvmField
    val mapper: a_2
    /**
     * With no source, the mapper is never called; otherwise each read passes the source's current
     * d() value through mapper.apply_2.
     */
    public override fun d(): Any? {
        return if (source == null) {
            defaultValue
        } else mapper.apply_2(source!!.d())
    }

    fun setSource(liveDataSource: O_2) {
        val previousSource = this.source
        if (previousSource != null) {
            // Detach the previous source before switching
            val currentSource =
                l.d(
                    previousSource
                ) as M_2?
            if (currentSource != null) {
                currentSource.b.j(currentSource)
            }
        }
        this.source = liveDataSource
        ThreadAssert.execute(
            DispatchTask(
                17,
                this,
                liveDataSource
            )
        )
    }

    constructor(defaultValue: Any?, mapFunction: a_2) {
        source = null
        this.defaultValue = defaultValue
        this.mapper = mapFunction
    }
}
