package bufferutil

import buffer.Buffer
import buffer.Options
import buffer.Segment

@JvmField
val HEX_DIGITS: ByteArray = "0123456789abcdef".toByteArray()

/**
 * newline is the index of the line's '\n'. A preceding '\r' is dropped with it: "ab\r\n" with
 * newline=3 yields "ab" and consumes 4 bytes.
 */
fun Buffer.readUtf8Line(newline: Long): String {
    return when {
        // The newline > 0 check keeps an empty line at index 0 from reading byte -1.
        newline > 0 && getByte(newline - 1) == '\r'.code.toByte() -> {
            val result = readString(newline - 1, Charsets.UTF_8)
            skip(2L)
            result
        }

        else -> {
            val result = readString(newline, Charsets.UTF_8)
            skip(1L)
            result
        }
    }
}

/**
 * Returns the index of the matched option, or -1 when nothing matches. Returns -2 instead when
 * failOnUnknown is set and the buffer runs out first, including when it is empty.
 */
fun Buffer.select(options: Options, failOnUnknown: Boolean): Int {
    val head = this.head ?: return if (failOnUnknown) -2 else -1

    var s: Segment? = head
    var data = head.data
    var pos = head.pos
    var limit = head.limit

    val trie = options.trie
    var result = -1
    var trieIndex = 0

    scanning@ while (true) {
        // Each node holds a header and then a result, where -1 means no option ends here. A
        // negative header means a run of -node literal bytes. Otherwise it has node choice bytes
        // followed by node results.
        val node = trie[trieIndex++]
        val c = trie[trieIndex++]
        if (c != -1) {
            result = c
        }

        // s becomes null once every byte has been consumed, so the last recorded result stands.
        if (s == null) break@scanning

        if (node < 0) {
            // Scan a prefix until we encounter a leaf.
            val count = (node * -1)
            var prefixIndex = trieIndex
            val stringLimit = prefixIndex + count
            while (true) {
                val byte = data[pos++].toInt() and 0xff
                if (byte != trie[prefixIndex++]) return result // Fail 'cause we found a mismatch.
                val scanComplete = prefixIndex == stringLimit

                // Advance to the next buffer segment if this one is exhausted.
                if (pos == limit) {
                    s = s!!.next!!
                    pos = s.pos
                    limit = s.limit
                    data = s.data
                    // Segments form a ring, so returning to head means the buffer is fully read.
                    if (s === head) {
                        if (!scanComplete) break@scanning // Exhausted before the scan completed.
                        s = null // Exhausted exactly at the end of the scan.
                    }
                }

                if (scanComplete) {
                    val selectResult = trie[prefixIndex]
                    if (selectResult >= 0) return selectResult
                    // A negative entry is the negated index of the next trie node.
                    trieIndex = -selectResult
                    break
                }
            }
        } else {
            // Scan for a matching byte. If we encounter a non-matching byte, we're done.
            val selectByte = data[pos++].toInt() and 0xff
            var selectChoiceIndex = trieIndex
            val selectChoiceLimit = selectChoiceIndex + node
            while (true) {
                if (selectChoiceIndex == selectChoiceLimit) return result // No match.

                if (selectByte == trie[selectChoiceIndex]) {
                    val selectResult = trie[selectChoiceIndex + node]
                    if (pos == limit) {
                        // Advance to the next buffer segment if this one is exhausted.
                        s = s.next!!
                        pos = s.pos
                        limit = s.limit
                        data = s.data
                        if (s === head) {
                            s = null // No more segments.
                        }
                    }
                    if (selectResult >= 0) return selectResult
                    trieIndex = -selectResult
                    break
                }

                selectChoiceIndex++
            }
        }
    }

    // Reached only when the data ended mid-match, which reports -2 even if a shorter option
    // already matched.
    if (failOnUnknown) return -2 // Fail because we didn't find a match.

    return result
}
