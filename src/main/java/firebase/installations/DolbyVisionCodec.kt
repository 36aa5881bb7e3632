/*
 * Reads a Dolby Vision profile and level from the bytes after a two-byte skip and builds a codec
 * string of prefix, zero-padded profile and zero-padded level. Unlisted profiles yield null.
 */
package firebase.installations

import androidx.media3.common.util.ParsableByteArray

class DolbyVisionCodec {
    @JvmField
    var codec: String? = null

    // Every kind stores the string unchanged.
    constructor(codec: String?, kind: Int) {
        this.codec = codec
    }

    constructor()

    companion object {
        @JvmStatic
        fun parse(data: ParsableByteArray): DolbyVisionCodec? {
            data.skipBytes(2)
            val byte1 = data.readUnsignedByte()
            val profile = byte1 shr 1
            val byte2 = data.readUnsignedByte()
            // Infix calls bind left to right, so byte1's low bit becomes bit 5 and byte2's top
            // five bits the rest; e.g. bytes 0x0A, 0x30 give profile 5, level 6, "dvhe.05.06".
            val level = (byte1 and 1 shl 5) or (byte2 shr 3 and 31)
            val codecPrefix = when (profile) {
                4, 5, 7, 8 -> "dvhe"
                9 -> "dvav"
                10 -> "dav1"
                else -> return null
            }
            val codecString = StringBuilder(codecPrefix).append(if (profile < 10) ".0" else ".").append(profile)
                .append(if (level < 10) ".0" else ".")
                .append(level)
                .toString()
            return DolbyVisionCodec(codecString, 1)
        }
    }
}
