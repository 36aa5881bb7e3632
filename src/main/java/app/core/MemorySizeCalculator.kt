/*
 * Holds a pool size and a cache size together with a kind tag that records which constructor
 * produced them. The context constructor derives both sizes from the device memory class and the
 * screen area. The other constructors take the sizes directly, from nullable values, or from
 * styled layout attributes. Callers read the pair back as a SizeRange, hand it to an S_2 through
 * applyTo, or map cacheSize to a code through toCode.
 */
package app.core

import android.app.ActivityManager
import android.content.Context
import android.text.format.Formatter
import android.util.AttributeSet
import android.util.Log
import androidx.recyclerview.widget.S_2
import ranges.SizeRange
import sizing.Sized
import styles.Styleables
import visitors.MessageVisitor

class MemorySizeCalculator : MessageVisitor, Sized {
    /**
     * Set once by each constructor: 6 for context sizing, 10 for the nullable pair, 8 for styled
     * attributes, otherwise chosen by the caller; among the shown members only toString reads it,
     * and it prints the pair only for 9.
     */
    @JvmField
    val kind: Int
    @JvmField
    var poolSize = 0
    @JvmField
    var cacheSize = 0

    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(context: Context) {
        kind = 6
        val am = context.getSystemService(
            Context.ACTIVITY_SERVICE
        ) as ActivityManager
        val displayMetrics = context.resources.displayMetrics
        // Byte budget is the memory class in MB times 1024*1024 times 0.33 on low-RAM devices or
        // 0.4 otherwise; a 256 MB class on a normal device gives round(268435456 * 0.4) =
        // 107374182.
        val targetMem = Math.round(
            am.memoryClass * 1024 * 1024 * if (am.isLowRamDevice)
                MEMORY_CLASS_LOW_RAM_MULTIPLIER
            else MEMORY_CLASS_DEFAULT_MULTIPLIER
        )
        val product = displayMetrics.widthPixels * displayMetrics.heightPixels
        // Demand is 8 bytes per pixel for the cache plus 16 for the pool; a 1080x2400 screen has
        // 2592000 pixels, so it needs 62208000 bytes.
        val bmp = product * 8 + product * 16
        val exceed: Boolean
        // Over budget, the budget is cut into sixths, two to the cache and four to the pool,
        // keeping the same 1:2 ratio; in the example above the demand fits, so the else branch
        // runs.
        if (bmp > targetMem) {
            val part = Math.round(targetMem.toFloat() / 6.0f)
            cacheSize = part * 2
            poolSize = part * 4
            exceed = bmp > targetMem
        } else {
            exceed = bmp > targetMem
            cacheSize = product * 8
            poolSize = product * 16
        }
        // Level 3 is Log.DEBUG, so the message is only built when debug logging is enabled for
        // this tag.
        if (Log.isLoggable("MemorySizeCalculator", 3)) {
            Log.d(
                "MemorySizeCalculator",
                "Calculated memory cache size: " + Formatter.formatFileSize(
                    context,
                    cacheSize.toLong()
                ) + " pool size: " + Formatter.formatFileSize(context, poolSize.toLong()) +
                        " memory class limited? " + exceed
                        + " max size: " + Formatter.formatFileSize(context, targetMem.toLong()) +
                        " memoryClass: " + am.memoryClass + " isLowMemoryDevice: " + am.isLowRamDevice
            )
        }
    }

    /**
     * A missing pool becomes 0 and a missing cache becomes the largest Int.
     */
    constructor(poolSize: Int?, cacheSize: Int?) {
        kind = 10
        this.poolSize = poolSize ?: 0
        this.cacheSize = cacheSize ?: 0x7fffffff
    }

    constructor(pool: Int, cache: Int, kind: Int) {
        this.kind = kind
        poolSize = pool
        cacheSize = cache
    }

    fun toCode(): Int {
        // Any cacheSize other than the six listed values maps to 0.
        return when (cacheSize) {
            23 -> 15
            22 -> 1073741824
            5 -> 11
            2 -> 10
            29 -> 12
            42 -> 16
            else -> 0
        }
    }

    fun toSizeRange(): SizeRange {
        return SizeRange(poolSize, cacheSize)
    }

    constructor(context: Context, attrs: AttributeSet?) {
        kind = 8
        // Without attrs both sizes stay 0; otherwise index 1 feeds poolSize, index 0 feeds
        // cacheSize, both default to 0, and the array is recycled after reading.
        if (attrs != null) {
            val array = context.theme.obtainStyledAttributes(
                attrs, Styleables.spacingAttrs, 0, 0
            )
            poolSize = array.getDimensionPixelSize(1, 0)
            cacheSize = array.getDimensionPixelSize(0, 0)
            array.recycle()
        }
    }

    override fun toString(): String {
        when (kind) {
            9 -> {
                val sj = StringBuilder("<")
                sj.append(poolSize)
                sj.append(' ')
                sj.append(cacheSize)
                sj.append('>')
                return sj.toString()
            }
            else -> {
                return super.toString()
            }
        }
    }

    override fun applyTo(obj: Any) {
        // Throws ClassCastException when obj is not an S_2; the pool size is passed before the
        // cache size.
        val pool = obj as S_2
        pool.f(poolSize, cacheSize)
    }

    companion object {
        private const val MEMORY_CLASS_LOW_RAM_MULTIPLIER = 0.33f
        private const val MEMORY_CLASS_DEFAULT_MULTIPLIER = 0.4f
    }
}
