/*
 * Holds six untyped slots whose meaning changes with how an instance is built, and reads them back
 * through casts in the methods that expect each shape. Built with 7, the slots hold drawable id
 * tables that getTintList checks after its fixed id cases. Built with any other int, they hold a
 * StoredRecord and a versions object that collectKeyedConfig, collectNamedConfig and
 * incrementVersion use. prepareAllocations fills them with RenderScript allocations once source
 * holds a RenderScript, and create2 fills them with key parameters after checking the id
 * requirement. The companion helpers build color state lists and progress layers and apply color
 * filters.
 */
package app.ui3

import configs.KeyedConfig
import configs.NamedConfig
import counters.InlineInt
import frames.StyleSpan
import items.AppItem
import lookups.Lookup
import providers.NameProvider
import sources.ImageProxyReplyAdapter
import sources.SourceItem
import storage.StoredRecord
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.media.Image
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.Type
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import l9.X0_2
import l9.v0_2
import p.K0_2
import p.P0_2
import p.s_2
import L0.d_2
import O0.a_2
import Rd.j_2
import app.flow.d0_2
import app.flow.r_2
import app.flow.w0_2
import com.google.crypto.tink.shaded.protobuf.h_2

class ResourceStore {
    /**
     * A method casting a slot throws when the slot holds another type, or null where a non-null
     * type is cast, so each method works only on an instance set up for it.
     */
    @JvmField var source: Any? = null
    @JvmField var keyedSource: Any? = null
    @JvmField var namedSource: Any? = null
    @JvmField var store: Any? = null
    @JvmField var state: Any? = null
    @JvmField var output: Any? = null

    constructor()

    /**
     * Any value other than 7 takes the else branch, so 0 and 7 give unrelated slot layouts.
     */
    constructor(i: Int) {
        when (i) {
            // Drawable id tables used by getTintList.
            7 -> {
                source = intArrayOf(2131230836, 2131230834, 2131230760)
                keyedSource = intArrayOf(2131230784, 2131230819, 2131230791, 2131230786, 2131230787, 2131230790, 2131230789)
                namedSource = intArrayOf(2131230833, 2131230835, 2131230777, 2131230829, 2131230830, 2131230831, 2131230832)
                store = intArrayOf(2131230809, 2131230775, 2131230808)
                state = intArrayOf(2131230827, 2131230837)
                output = intArrayOf(2131230763, 2131230769, 2131230764, 2131230770)
            }
            else -> {
                val clock = j_2.a
                store = StoredRecord(clock)
                // The versions object starts from InlineInt(0) and is kept in state so
                // incrementVersion can update it; output wraps the same object.
                val versions = r_2.c(InlineInt(0))
                state = versions
                output = d0_2(versions)
            }
        }
    }

    /**
     * Merges config parts for key in this order: stored entries in storage order, then the
     * keyedSource lookup, then the namedSource lookup. Lists are appended, not deduplicated; a
     * stored primary [x] followed by a looked-up primary [y] gives [x, y].
     */
    suspend fun collectKeyedConfig(key: String, name: String?): KeyedConfig {
        // A null name falls back to the NameProvider in source; if that also yields null, the
        // named lookup is skipped.
        val name = name ?: (source as NameProvider?)?.invoke() as String?
        val keyed = (keyedSource as Lookup?)?.invoke(key) as KeyedConfig?
        val named = if (name != null) (namedSource as Lookup?)?.invoke(name) as NamedConfig? else null

        val primaryList = ArrayList<Any?>()
        val secondaryList = ArrayList<Any?>()
        val itemList = ArrayList<AppItem>()

        for (entry in (store as StoredRecord).entries()) {
            val config = entry.value
            val entryKey = entry.key
            if (config is KeyedConfig) {
                if (entryKey == key) {
                    config.primary?.let { primaryList.addAll(it) }
                    config.secondary?.let { secondaryList.addAll(it) }
                    config.items?.let { itemList.addAll(it) }
                }
            } else if (config is NamedConfig) {
                if (entryKey == name) {
                    config.primary?.let { primaryList.addAll(it) }
                    config.secondary?.let { secondaryList.addAll(it) }
                    // NamedConfig items pass through toAppItems, so only APP-kind items reach the
                    // result; KeyedConfig items are added as they are.
                    config.items?.let { itemList.addAll(toAppItems(it)) }
                }
            }
        }

        keyed?.let {
            it.primary?.let { primaryList.addAll(it) }
            it.secondary?.let { secondaryList.addAll(it) }
            it.items?.let { itemList.addAll(it) }
        }

        named?.let {
            it.primary?.let { primaryList.addAll(it) }
            it.secondary?.let { secondaryList.addAll(it) }
            it.items?.let { itemList.addAll(toAppItems(it)) }
        }

        // Each empty list becomes null, so a key with no matches returns a KeyedConfig whose three
        // parts are all null.
        return KeyedConfig(
            nonEmptyOrNull(primaryList),
            nonEmptyOrNull(secondaryList),
            itemList.ifEmpty { null },
        )
    }

    suspend fun collectNamedConfig(name: String?): NamedConfig {
        // With no name given and none from source, this returns an all-null NamedConfig without
        // reading store or namedSource.
        val name = name ?: (source as NameProvider?)?.invoke() as String? ?: return NamedConfig(null, null, null, null)
        val named = (namedSource as Lookup?)?.invoke(name) as NamedConfig?

        val primaryList = ArrayList<Any?>()
        val secondaryList = ArrayList<Any?>()
        // Unlike collectKeyedConfig, items stay as SourceItem and are not filtered by kind, and
        // extras are collected as a fourth part.
        val itemList = ArrayList<SourceItem>()
        val extraList = ArrayList<Any?>()

        for (entry in (store as StoredRecord).entries()) {
            val config = entry.value
            // KeyedConfig entries are ignored here even when their key equals name.
            if (config is NamedConfig && entry.key == name) {
                config.primary?.let { primaryList.addAll(it) }
                config.secondary?.let { secondaryList.addAll(it) }
                config.items?.let { itemList.addAll(it) }
                config.extras?.let { extraList.addAll(it) }
            }
        }

        named?.let {
            it.primary?.let { primaryList.addAll(it) }
            it.secondary?.let { secondaryList.addAll(it) }
            it.items?.let { itemList.addAll(it) }
            it.extras?.let { extraList.addAll(it) }
        }

        return NamedConfig(
            nonEmptyOrNull(primaryList),
            nonEmptyOrNull(secondaryList),
            itemList.ifEmpty { null },
            nonEmptyOrNull(extraList),
        )
    }

    // Empty lists are passed on as null.
    @Suppress("UNCHECKED_CAST")
    private fun <T> nonEmptyOrNull(list: ArrayList<Any?>): List<T>? =
        if (list.isEmpty()) null else list as List<T>

    /**
     * Precondition: source holds a RenderScript. The input allocation uses U8 elements with the
     * YUV format from styleSpan, the output uses RGBA_8888, and both take the image's width and
     * height. needsReallocation compares exactly these three values.
     */
    fun prepareAllocations(image: Image, styleSpan: StyleSpan) {
        val renderScript = source as RenderScript
        val element = Element.U8(renderScript)
        state = Allocation.createTyped(
            renderScript,
            Type.Builder(renderScript, element)
                .setX(image.width)
                .setY(image.height)
                .setYuvFormat(styleSpan.yuvFormat)
                .create(),
            1
        )
        // Sized to the buffer's capacity, not its remaining bytes, so the array can hold the whole
        // buffer whatever its position.
        store = ByteArray((styleSpan.buffer as ByteBuffer).capacity())
        val element2 = Element.RGBA_8888(renderScript)
        output = Allocation.createTyped(
            renderScript,
            Type.Builder(renderScript, element2)
                .setX(image.width)
                .setY(image.height)
                .create(),
            1
        )
    }

    // True when the input allocation is missing or does not match the image size and format.
    fun needsReallocation(image: Image, styleSpan: StyleSpan): Boolean {
        // state must be null or an Allocation; a non-null value of another type makes this cast
        // throw.
        val type = (state as Allocation?)?.type
        return type == null ||
            type.x != image.width ||
            type.y != image.height ||
            type.yuv != styleSpan.yuvFormat
    }

    // Atomically bumps the version counter.
    fun incrementVersion() {
        // state must hold the versions object set by the constructor's non-7 branch.
        @Suppress("UNCHECKED_CAST")
        val versions = state as w0_2<Any?>
        // Each pass re-reads the current value and repeats until versions.i returns true, so the
        // new value is computed from the one just read; a read of 3 tries 4. Int addition wraps,
        // so Int.MAX_VALUE is followed by Int.MIN_VALUE.
        while (true) {
            val o = versions.value
            val inlineInt = o as InlineInt
            if (versions.i(o, InlineInt(inlineInt.value + 1))) {
                break
            }
        }
    }

    /**
     * The fixed id checks run first and the first match wins. Ids matching none of them fall
     * through to the tables in keyedSource, state and output, which the constructor fills when
     * given 7, and an id still unmatched returns null.
     */
    fun getTintList(context: Context, i: Int): ColorStateList? {
        if (i == 2131230780) return d_2.d(context, 2131099669)
        if (i == 2131230826) return d_2.d(context, 2131099672)

        if (i == 2131230825) {
            // Parallel arrays: a state set and its color share an index. ColorStateList takes the
            // first set that matches, so this order decides precedence.
            val arrayOfNulls = arrayOfNulls<IntArray>(3)
            val intArray = IntArray(3)
            val stateList = P0_2.d(context, 2130968899)
            // When the looked-up list is stateful, the first and last colors come from it (its
            // color for the first set and its default); otherwise both come from separate calls on
            // the same attribute.
            if (stateList != null && stateList.isStateful) {
                arrayOfNulls[0] = P0_2.b
                intArray[0] = stateList.getColorForState(arrayOfNulls[0], 0)
                arrayOfNulls[1] = P0_2.e
                intArray[1] = P0_2.c(context, 2130968847)
                arrayOfNulls[2] = P0_2.f
                intArray[2] = stateList.defaultColor
            } else {
                arrayOfNulls[0] = P0_2.b
                intArray[0] = P0_2.b(context, 2130968899)
                arrayOfNulls[1] = P0_2.e
                intArray[1] = P0_2.c(context, 2130968847)
                arrayOfNulls[2] = P0_2.f
                intArray[2] = P0_2.c(context, 2130968899)
            }
            // Both branches assign all three slots before this cast.
            return ColorStateList(arrayOfNulls as Array<IntArray>, intArray)
        }

        if (i == 2131230768) return createColorStateList(context, P0_2.c(context, 2130968845))
        if (i == 2131230762) return createColorStateList(context, 0)
        if (i == 2131230767) return createColorStateList(context, P0_2.c(context, 2130968843))
        if (i == 2131230821 || i == 2131230822) return d_2.d(context, 2131099671)

        // These checks cast the slots to IntArray, so on an instance not built with 7 they throw
        // instead of returning null.
        if (containsId(keyedSource as IntArray, i)) return P0_2.d(context, 2130968849)
        if (containsId(state as IntArray, i)) return d_2.d(context, 2131099668)
        if (containsId(output as IntArray, i)) return d_2.d(context, 2131099667)
        if (i == 2131230818) return d_2.d(context, 2131099670)

        return null
    }

    companion object {
        /**
         * Linear scan that stops at the first match; an empty array returns false.
         */
        @JvmStatic
        fun containsId(ids: IntArray, id: Int): Boolean {
            for (i in ids) {
                if (i == id) return true
            }
            return false
        }

        /**
         * Keeps only items whose kind equals ImageProxyReplyAdapter.APP, copying id, name and data
         * in input order; an empty or all-other-kind list gives an empty list, not null.
         */
        @JvmStatic
        fun toAppItems(list: List<SourceItem>): ArrayList<AppItem> {
            val result = ArrayList<AppItem>()
            for (item in list) {
                if (item.kind == ImageProxyReplyAdapter.APP) {
                    result.add(AppItem(item.id, item.name, item.data))
                }
            }
            return result
        }

        /**
         * A RAW output prefix type must come without an id requirement, and any other type, null
         * included, must come with one: RAW with 5 throws, and a non-RAW type with null throws.
         * The no-argument constructor leaves every slot null, so the slots hold only these
         * parameters.
         */
        @JvmStatic
        @Throws(GeneralSecurityException::class)
        fun create2(typeName: String, value: h_2?, keyType: v0_2?, outputPrefixType: X0_2?, idRequirement: Int?): ResourceStore {
            if (outputPrefixType == X0_2.RAW) {
                if (idRequirement != null) {
                    throw GeneralSecurityException("Keys with output prefix type raw should not have an id requirement.")
                }
            } else if (idRequirement == null) {
                throw GeneralSecurityException("Keys with output prefix type different from raw should have an id requirement.")
            }
            val ss = ResourceStore()
            ss.source = typeName
            // keyedSource holds the identifier that StatusInfo.toIdentifier derives from typeName,
            // beside the raw name in source.
            ss.keyedSource = StatusInfo.toIdentifier(typeName)
            ss.namedSource = value
            ss.store = keyType
            ss.state = outputPrefixType
            ss.output = idRequirement
            return ss
        }

        /**
         * Four state sets with colors at matching indexes: the second and third share a color
         * computed from an attribute color and i, and the last uses i itself. The last pair
         * applies only when no earlier set matches; getTintList passes 0 for one id, which makes
         * that color 0.
         */
        @JvmStatic
        fun createColorStateList(context: Context, i: Int): ColorStateList {
            val colors = IntArray(4)
            val baseColor = P0_2.c(context, 2130968848)
            colors[0] = P0_2.b(context, 2130968845)
            val states = arrayOfNulls<IntArray>(4)
            states[0] = P0_2.b
            states[1] = P0_2.d
            colors[1] = a_2.b(baseColor, i)
            states[2] = P0_2.c
            colors[2] = a_2.b(baseColor, i)
            states[3] = P0_2.f
            colors[3] = i
            return ColorStateList(states as Array<IntArray>, colors)
        }

        /**
         * Builds a three-layer drawable from two drawables, each turned into a square bitmap whose
         * side is dimension resource i in pixels.
         */
        @JvmStatic
        fun createProgressLayers(provider: K0_2, context: Context, i: Int): LayerDrawable {
            val dimensionPixelSize = context.resources.getDimensionPixelSize(i)
            val trackDrawable = provider.c(context, 2131230823)
            val secondaryDrawable = provider.c(context, 2131230824)

            val backgroundLayer: BitmapDrawable
            val progressLayer: BitmapDrawable
            // A BitmapDrawable of exactly that square size is reused; any other drawable is drawn
            // into a new ARGB_8888 bitmap of that size.
            if (trackDrawable is BitmapDrawable &&
                trackDrawable.intrinsicWidth == dimensionPixelSize &&
                trackDrawable.intrinsicHeight == dimensionPixelSize
            ) {
                backgroundLayer = trackDrawable
                // A separate drawable over the same bitmap, so the tile mode set below does not
                // change backgroundLayer.
                progressLayer = BitmapDrawable(backgroundLayer.bitmap)
            } else {
                val bitmap = Bitmap.createBitmap(
                    dimensionPixelSize,
                    dimensionPixelSize,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                trackDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize)
                trackDrawable.draw(canvas)
                backgroundLayer = BitmapDrawable(bitmap)
                progressLayer = BitmapDrawable(bitmap)
            }

            // Only the progress layer repeats horizontally; the background and secondary layers
            // keep default tiling.
            progressLayer.setTileModeX(Shader.TileMode.REPEAT)

            val secondaryLayer: BitmapDrawable = if (secondaryDrawable is BitmapDrawable &&
                secondaryDrawable.intrinsicWidth == dimensionPixelSize &&
                secondaryDrawable.intrinsicHeight == dimensionPixelSize
            ) {
                secondaryDrawable
            } else {
                val bitmap = Bitmap.createBitmap(
                    dimensionPixelSize,
                    dimensionPixelSize,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                secondaryDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize)
                secondaryDrawable.draw(canvas)
                BitmapDrawable(bitmap)
            }

            // The ids follow the layer order, index 0 background, 1 secondaryProgress and 2
            // progress, which are the ids ProgressBar looks up to find its layers.
            val layerDrawable = LayerDrawable(arrayOf<Drawable>(backgroundLayer, secondaryLayer, progressLayer))
            layerDrawable.setId(0, android.R.id.background)
            layerDrawable.setId(1, android.R.id.secondaryProgress)
            layerDrawable.setId(2, android.R.id.progress)
            return layerDrawable
        }

        @JvmStatic
        fun setColorFilter(drawable: Drawable, i: Int, mode: PorterDuff.Mode?) {
            val actualMode = mode ?: s_2.b
            // mutate() gives this drawable its own state, so the filter does not spread to other
            // drawables loaded from the same resource.
            drawable.mutate().colorFilter = s_2.c(i, actualMode)
        }
    }
}
