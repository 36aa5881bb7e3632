/*
 * Converts between typed message objects and a byte stream for several channels, with one instance
 * per channel picked by an integer variant. When reading, f matches the variant and then a type
 * byte, casts the value from e(buffer) to a list, and copies its entries by position into a new
 * message object. A required entry that is null throws IllegalStateException. When writing, k
 * writes the matching type byte and then passes the object's fields as a list back into k. Any
 * type byte or value that a variant does not handle goes to the superclass.
 */
package app.channel

import Ce.x_2
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

// One codec class serves several channels; the variant picks which message types it reads and writes.
@Suppress("UNCHECKED_CAST")
class AppMessageCodec(private val variant: Int) : x_2() {

    /**
     * Each case byte is the signed form of the byte k writes: 129 - 256 = -127, 130 - 256 = -126,
     * and so on up to 134 - 256 = -122. The same byte means different types in different variants:
     * -127 is ActionRequest in variant 0 but ValuePairMessage in variant 1. A stream must
     * therefore be read with the codec variant that wrote it.
     */
    override fun f(type: Byte, buffer: ByteBuffer): Any? {
        return when (variant) {
            // Variant 0 uses bytes -127 to -122 for six action request types. Every one of them
            // requires platform, and all except ActionNullableKeyRequest also require actionName.
            0 -> {
                when (type) {
                    (-127).toByte() -> {
                        // The cast to ArrayList is checked at runtime, so a non-list value throws
                        // ClassCastException; only the element type is unchecked, which the
                        // class-level suppression covers. Each list[i] cast below still throws
                        // ClassCastException on a wrong element type, and
                        // IndexOutOfBoundsException if the list has fewer entries than are read.
                        val list = e(buffer) as ArrayList<Any?>
                        ActionRequest().apply {
                            // Indices must match the order k writes in its ActionRequest branch:
                            // actionName 0, newKey 1, oldKey 2, platform 3. Reordering either side
                            // shifts fields or makes a cast fail.
                            actionName = list[0] as String? ?: throw IllegalStateException("Nonnull field \"actionName\" is null.")
                            newKey = list[1] as Long? ?: throw IllegalStateException("Nonnull field \"newKey\" is null.")
                            // oldKey has no null check, so a missing old key arrives as null while
                            // the other three fields stay required.
                            oldKey = list[2] as Long?
                            platform = list[3] as Long? ?: throw IllegalStateException("Nonnull field \"platform\" is null.")
                        }
                    }
                    (-126).toByte() -> {
                        val list = e(buffer) as ArrayList<Any?>
                        ActionKeyRequest().apply {
                            actionName = list[0] as String? ?: throw IllegalStateException("Nonnull field \"actionName\" is null.")
                            key = list[1] as Long? ?: throw IllegalStateException("Nonnull field \"key\" is null.")
                            platform = list[2] as Long? ?: throw IllegalStateException("Nonnull field \"platform\" is null.")
                        }
                    }
                    (-125).toByte() -> {
                        val list = e(buffer) as ArrayList<Any?>
                        // The -125, -124 and -123 types share the same four-slot layout. They
                        // differ only in the type of value at index 2 (String here, Long for -124,
                        // Double for -123), so the type byte alone decides which cast is applied.
                        ActionValueRequest().apply {
                            actionName = list[0] as String? ?: throw IllegalStateException("Nonnull field \"actionName\" is null.")
                            key = list[1] as Long? ?: throw IllegalStateException("Nonnull field \"key\" is null.")
                            value = list[2] as String? ?: throw IllegalStateException("Nonnull field \"value\" is null.")
                            platform = list[3] as Long? ?: throw IllegalStateException("Nonnull field \"platform\" is null.")
                        }
                    }
                    (-124).toByte() -> {
                        val list = e(buffer) as ArrayList<Any?>
                        ActionLongValueRequest().apply {
                            actionName = list[0] as String? ?: throw IllegalStateException("Nonnull field \"actionName\" is null.")
                            key = list[1] as Long? ?: throw IllegalStateException("Nonnull field \"key\" is null.")
                            value = list[2] as Long? ?: throw IllegalStateException("Nonnull field \"value\" is null.")
                            platform = list[3] as Long? ?: throw IllegalStateException("Nonnull field \"platform\" is null.")
                        }
                    }
                    (-123).toByte() -> {
                        val list = e(buffer) as ArrayList<Any?>
                        ActionDoubleValueRequest().apply {
                            actionName = list[0] as String? ?: throw IllegalStateException("Nonnull field \"actionName\" is null.")
                            key = list[1] as Long? ?: throw IllegalStateException("Nonnull field \"key\" is null.")
                            // The cast does not convert numbers: a Long at index 2 throws
                            // ClassCastException here rather than becoming a Double.
                            value = list[2] as Double? ?: throw IllegalStateException("Nonnull field \"value\" is null.")
                            platform = list[3] as Long? ?: throw IllegalStateException("Nonnull field \"platform\" is null.")
                        }
                    }
                    (-122).toByte() -> {
                        val list = e(buffer) as ArrayList<Any?>
                        ActionNullableKeyRequest().apply {
                            // This is the only action type whose actionName and key may both be
                            // null; platform is still required.
                            actionName = list[0] as String?
                            key = list[1] as Long?
                            platform = list[2] as Long? ?: throw IllegalStateException("Nonnull field \"platform\" is null.")
                        }
                    }
                    else -> super.f(type, buffer)
                }
            }
            // Variant 1 has a single message type whose two fields are both nullable, so this
            // branch never throws IllegalStateException.
            1 -> {
                when (type) {
                    (-127).toByte() -> {
                        val list = e(buffer) as ArrayList<Any?>
                        ValuePairMessage().apply {
                            first = list[0] as Long?
                            second = list[1] as Long?
                        }
                    }
                    else -> super.f(type, buffer)
                }
            }
            2 -> {
                when (type) {
                    (-127).toByte() -> {
                        val list = e(buffer) as ArrayList<Any?>
                        // ErrorReport and NativeErrorReport differ only by value, which
                        // ErrorReport holds at index 1. That shifts reason, stacktrace,
                        // isStacktraceNative and platform one slot later than in
                        // NativeErrorReport: six entries against five.
                        ErrorReport().apply {
                            name = list[0] as String? ?: throw IllegalStateException("Nonnull field \"name\" is null.")
                            value = list[1] as String? ?: throw IllegalStateException("Nonnull field \"value\" is null.")
                            reason = list[2] as String? ?: throw IllegalStateException("Nonnull field \"reason\" is null.")
                            stacktrace = list[3] as String? ?: throw IllegalStateException("Nonnull field \"stacktrace\" is null.")
                            isStacktraceNative = list[4] as Boolean? ?: throw IllegalStateException("Nonnull field \"isStacktraceNative\" is null.")
                            platform = list[5] as Long? ?: throw IllegalStateException("Nonnull field \"platform\" is null.")
                        }
                    }
                    (-126).toByte() -> {
                        val list = e(buffer) as ArrayList<Any?>
                        NativeErrorReport().apply {
                            name = list[0] as String? ?: throw IllegalStateException("Nonnull field \"name\" is null.")
                            reason = list[1] as String? ?: throw IllegalStateException("Nonnull field \"reason\" is null.")
                            stacktrace = list[2] as String? ?: throw IllegalStateException("Nonnull field \"stacktrace\" is null.")
                            isStacktraceNative = list[3] as Boolean? ?: throw IllegalStateException("Nonnull field \"isStacktraceNative\" is null.")
                            platform = list[4] as Long? ?: throw IllegalStateException("Nonnull field \"platform\" is null.")
                        }
                    }
                    (-125).toByte() -> {
                        val list = e(buffer) as ArrayList<Any?>
                        // ErrorCodeReport needs a three-entry list, with errorCode read as a Long
                        // at index 1.
                        ErrorCodeReport().apply {
                            errorName = list[0] as String? ?: throw IllegalStateException("Nonnull field \"errorName\" is null.")
                            errorCode = list[1] as Long? ?: throw IllegalStateException("Nonnull field \"errorCode\" is null.")
                            platform = list[2] as Long? ?: throw IllegalStateException("Nonnull field \"platform\" is null.")
                        }
                    }
                    else -> super.f(type, buffer)
                }
            }
            3 -> {
                when (type) {
                    (-127).toByte() -> {
                        val list = e(buffer) as ArrayList<Any?>
                        EventMessage().apply {
                            // The this qualifier is needed because inside apply the bare name type
                            // resolves to the Byte parameter of f, not the EventMessage property.
                            this.type = list[0] as String? ?: throw IllegalStateException("Nonnull field \"type\" is null.")
                            // Only the outer value is checked to be a Map; its keys and values are
                            // not cast, so entries of any type reach the EventMessage unchanged.
                            attributes = list[1] as Map<Any?, Any?>? ?: throw IllegalStateException("Nonnull field \"attributes\" is null.")
                            platform = list[2] as Long? ?: throw IllegalStateException("Nonnull field \"platform\" is null.")
                        }
                    }
                    (-126).toByte() -> {
                        val list = e(buffer) as ArrayList<Any?>
                        EventAttributeMessage().apply {
                            key = list[0] as String? ?: throw IllegalStateException("Nonnull field \"key\" is null.")
                            name = list[1] as String? ?: throw IllegalStateException("Nonnull field \"name\" is null.")
                            platform = list[2] as Long? ?: throw IllegalStateException("Nonnull field \"platform\" is null.")
                        }
                    }
                    else -> super.f(type, buffer)
                }
            }
            4 -> {
                when (type) {
                    (-127).toByte() -> {
                        val list = e(buffer) as ArrayList<Any?>
                        FlutterVersionMessage().apply {
                            flutterVersion = list[0] as String? ?: throw IllegalStateException("Nonnull field \"flutterVersion\" is null.")
                        }
                    }
                    else -> super.f(type, buffer)
                }
            }
            5 -> {
                when (type) {
                    (-127).toByte() -> {
                        val list = e(buffer) as ArrayList<Any?>
                        // Variant 5 handles three settings types. PrivacyOptions requires both
                        // entries, RemoteConfiguration requires only its first two, and
                        // ConfigBuilder requires none.
                        PrivacyOptions().apply {
                            dataCollectionLevel = list[0] as Long? ?: throw IllegalStateException("Nonnull field \"dataCollectionLevel\" is null.")
                            crashReportingOptIn = list[1] as Boolean? ?: throw IllegalStateException("Nonnull field \"crashReportingOptIn\" is null.")
                        }
                    }
                    (-126).toByte() -> {
                        val list = e(buffer) as ArrayList<Any?>
                        RemoteConfiguration().apply {
                            beaconUrl = list[0] as String? ?: throw IllegalStateException("Nonnull field \"beaconUrl\" is null.")
                            applicationId = list[1] as String? ?: throw IllegalStateException("Nonnull field \"applicationId\" is null.")
                            flag1 = list[2] as Boolean?
                            flag2 = list[3] as Boolean?
                            flag3 = list[4] as Boolean?
                            flag4 = list[5] as Boolean?
                        }
                    }
                    (-125).toByte() -> {
                        val list = e(buffer) as ArrayList<Any?>
                        // Every ConfigBuilder field is nullable, so a seven-entry list of nulls
                        // yields a ConfigBuilder with nothing set; a shorter list still throws
                        // IndexOutOfBoundsException.
                        ConfigBuilder().apply {
                            id = list[0] as String?
                            label = list[1] as String?
                            flag1 = list[2] as Boolean?
                            flag2 = list[3] as Boolean?
                            flag3 = list[4] as Boolean?
                            flag4 = list[5] as Boolean?
                            flag5 = list[6] as Boolean?
                        }
                    }
                    else -> super.f(type, buffer)
                }
            }
            // Variants 6 and 7 have no branch here or in k, so they reach the outer else and every
            // type byte goes to super.f.
            8 -> {
                when (type) {
                    (-127).toByte() -> {
                        val list = e(buffer) as ArrayList<Any?>
                        // contentType is the only optional field. responseCode, requestSize and
                        // responseSize must arrive as Long values, so a value that is an Int
                        // rather than a Long throws ClassCastException.
                        NetworkRequestMetric().apply {
                            requestTag = list[0] as String? ?: throw IllegalStateException("Nonnull field \"requestTag\" is null.")
                            url = list[1] as String? ?: throw IllegalStateException("Nonnull field \"url\" is null.")
                            responseCode = list[2] as Long? ?: throw IllegalStateException("Nonnull field \"responseCode\" is null.")
                            contentType = list[3] as String?
                            requestSize = list[4] as Long? ?: throw IllegalStateException("Nonnull field \"requestSize\" is null.")
                            responseSize = list[5] as Long? ?: throw IllegalStateException("Nonnull field \"responseSize\" is null.")
                        }
                    }
                    else -> super.f(type, buffer)
                }
            }
            else -> super.f(type, buffer)
        }
    }

    /**
     * stream.write keeps only the low 8 bits of its argument, so 129 lands as the byte f sees as
     * -127. The inner k call gets an ArrayList, which matches none of the message types, so it
     * falls to super.k in the same variant branch. The list order here is the index order f reads,
     * so both sides must change together.
     */
    override fun k(stream: ByteArrayOutputStream, value: Any?) {
        when (variant) {
            0 -> {
                when (value) {
                    is ActionRequest -> {
                        stream.write(129)
                        // The list keeps a slot for oldKey even when it is null, so the positions
                        // f reads never shift.
                        k(stream, arrayListOf(value.actionName, value.newKey, value.oldKey, value.platform))
                    }
                    is ActionKeyRequest -> {
                        stream.write(130)
                        k(stream, arrayListOf(value.actionName, value.key, value.platform))
                    }
                    is ActionValueRequest -> {
                        stream.write(131)
                        k(stream, arrayListOf(value.actionName, value.key, value.value, value.platform))
                    }
                    is ActionLongValueRequest -> {
                        stream.write(132)
                        k(stream, arrayListOf(value.actionName, value.key, value.value, value.platform))
                    }
                    is ActionDoubleValueRequest -> {
                        stream.write(133)
                        k(stream, arrayListOf(value.actionName, value.key, value.value, value.platform))
                    }
                    is ActionNullableKeyRequest -> {
                        // 134 pairs with the -122 case in f, since 134 - 256 = -122.
                        stream.write(134)
                        k(stream, arrayListOf(value.actionName, value.key, value.platform))
                    }
                    else -> super.k(stream, value)
                }
            }
            1 -> {
                when (value) {
                    is ValuePairMessage -> {
                        stream.write(129)
                        k(stream, arrayListOf(value.first, value.second))
                    }
                    else -> super.k(stream, value)
                }
            }
            // Variant 2 reuses bytes 129 to 131 for its three error types. The same byte values
            // carry different types here than in variant 0.
            2 -> {
                when (value) {
                    is ErrorReport -> {
                        stream.write(129)
                        // Six entries, value at index 1, matching the ErrorReport indices read in
                        // f.
                        k(stream, arrayListOf(value.name, value.value, value.reason, value.stacktrace, value.isStacktraceNative, value.platform))
                    }
                    is NativeErrorReport -> {
                        stream.write(130)
                        // Five entries with no value slot, matching the NativeErrorReport indices
                        // read in f.
                        k(stream, arrayListOf(value.name, value.reason, value.stacktrace, value.isStacktraceNative, value.platform))
                    }
                    is ErrorCodeReport -> {
                        stream.write(131)
                        k(stream, arrayListOf(value.errorName, value.errorCode, value.platform))
                    }
                    else -> super.k(stream, value)
                }
            }
            3 -> {
                when (value) {
                    is EventMessage -> {
                        stream.write(129)
                        // attributes is written as a single list entry, so the map sits inside the
                        // field list at index 1.
                        k(stream, arrayListOf(value.type, value.attributes, value.platform))
                    }
                    is EventAttributeMessage -> {
                        stream.write(130)
                        k(stream, arrayListOf(value.key, value.name, value.platform))
                    }
                    else -> super.k(stream, value)
                }
            }
            4 -> {
                when (value) {
                    is FlutterVersionMessage -> {
                        stream.write(129)
                        k(stream, arrayListOf(value.flutterVersion))
                    }
                    else -> super.k(stream, value)
                }
            }
            5 -> {
                when (value) {
                    is PrivacyOptions -> {
                        stream.write(129)
                        k(stream, arrayListOf(value.dataCollectionLevel, value.crashReportingOptIn))
                    }
                    is RemoteConfiguration -> {
                        stream.write(130)
                        // RemoteConfiguration sends four flags and ConfigBuilder sends five. f
                        // reads them at indices 2 to 5 and 2 to 6, so adding a flag means updating
                        // both sides.
                        k(stream, arrayListOf(value.beaconUrl, value.applicationId, value.flag1, value.flag2, value.flag3, value.flag4))
                    }
                    is ConfigBuilder -> {
                        stream.write(131)
                        k(stream, arrayListOf(value.id, value.label, value.flag1, value.flag2, value.flag3, value.flag4, value.flag5))
                    }
                    else -> super.k(stream, value)
                }
            }
            8 -> {
                when (value) {
                    is NetworkRequestMetric -> {
                        stream.write(129)
                        // The six entries follow the order f reads, with the nullable contentType
                        // at index 3.
                        k(stream, arrayListOf(value.requestTag, value.url, value.responseCode, value.contentType, value.requestSize, value.responseSize))
                    }
                    else -> super.k(stream, value)
                }
            }
            else -> super.k(stream, value)
        }
    }

    /**
     * The companion holds one shared instance per variant. reservedSixCodec and reservedSevenCodec
     * use variants 6 and 7, which no branch in f or k matches, so they pass every type byte and
     * value to the superclass.
     */
    companion object {
        @JvmField val actionCodec = AppMessageCodec(0)
        @JvmField val lifecycleCodec = AppMessageCodec(1)
        @JvmField val errorCodec = AppMessageCodec(2)
        @JvmField val eventCodec = AppMessageCodec(3)
        @JvmField val flutterCodec = AppMessageCodec(4)
        @JvmField val settingsCodec = AppMessageCodec(5)
        @JvmField val reservedSixCodec = AppMessageCodec(6)
        @JvmField val reservedSevenCodec = AppMessageCodec(7)
        @JvmField val networkCodec = AppMessageCodec(8)
    }
}
