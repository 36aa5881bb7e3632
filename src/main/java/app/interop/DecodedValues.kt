/*
 * Builds DecodedValues from a positional list of nine entries, reading index 5 as a Boolean and
 * every other index as a String.
 */
package app.interop

object ValueListDecoder {
    /**
     * An entry of the wrong type becomes null, but a list shorter than nine entries throws
     * IndexOutOfBoundsException.
     */
    fun decodeValues(list: List<Any?>): DecodedValues =
        DecodedValues(
            list[0] as? String,
            list[1] as? String,
            list[2] as? String,
            list[3] as? String,
            list[4] as? String,
            list[5] as? Boolean,
            list[6] as? String,
            list[7] as? String,
            list[8] as? String,
        )
}
