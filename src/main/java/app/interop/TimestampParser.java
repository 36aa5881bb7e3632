/*
 * Reads a 33-bit timestamp from a byte region starting at offset, returning -9223372036854775807L
 * whenever a header check fails.
 */
package app.interop;

import androidx.media3.common.util.ParsableByteArray;

public abstract class TimestampParser {
  public static long parseTimestamp(ParsableByteArray data, int offset, int length) {
    data.setPosition(offset);
    if (data.bytesLeft() < 5) {
      return -9223372036854775807L;
    } else {
      int header = data.readInt();
      if ((8388608 & header) != 0) {
        return -9223372036854775807L;
      } else if (((0x1fff00 & header) >> 8) != length) {
        return -9223372036854775807L;
      } else if ((header & 32) != 0 && data.readUnsignedByte() >= 7 && data.bytesLeft() >= 7 && (data.readUnsignedByte() & 16) == 16) {
        byte[] timestampBytes = new byte[6];
        data.readBytes(timestampBytes, 0, 6);
        // 33-bit value from the first bytes read
        return ((long) timestampBytes[0] & 255L) << 25 | ((long) timestampBytes[1] & 255L) << 17 | ((long) timestampBytes[2] & 255L) << 9 | ((long) timestampBytes[3] & 255L) << 1 | ((long) timestampBytes[4] & 255L) >> 7;
      } else {
        return -9223372036854775807L;
      }
    }
  }
}
