/*
 * Fills one field of an interlaced frame from a bit stream of run codes. decodeBlocks writes runs
 * of the four palette colours row by row, skips every other row, and realigns the stream to a byte
 * at each row start. paletteAt and withAlpha are helpers for looking up and building colours.
 */
package tiles;

import app.util.FallbackResult;

import android.graphics.Rect;

import java.util.Arrays;

/**
 * Decodes run-length encoded palettized pixels into an interlaced frame.
 */
public final class PaletteBlockDecoder {

  public final int[] palette;

  public int[] mask;
  public boolean hasLeft;
  public boolean hasTop;
  public int blockWidth;
  public int blockHeight;

  public Rect clipRect;

  public int lastX;
  public int lastY;

  public PaletteBlockDecoder() {
    palette = new int[4];
    lastX = -1;
    lastY = -1;
  }

  public static int paletteAt(int[] palette, int index) {
    if (index >= 0 && index < palette.length) {
      return palette[index];
    }
    // Out-of-range index: use the first palette entry.
    return palette[0];
  }

  /**
   * Alpha is a 4-bit value scaled by 17 into the top byte: 15 gives 255 and 8 gives 136.
   */
  public static int withAlpha(int color, int alpha) {
    return (color & 0xFFFFFF) | ((alpha * 17) << 24);
  }

  public final void decodeBlocks(FallbackResult bs, boolean evenLines, Rect rect, int[] frame) {
    int i;
    int width = rect.width();
    int height = rect.height();
    // y is a linear index into frame, not a row number. Odd lines start one row, that is width
    // pixels, in.
    int y = evenLines ? 0 : width;
    loop:
    while (true) {
      int x = 0;
      while (true) {
        int threshold = 1;
        int paletteIndex = 0;
        int n = 0;
        // Read one run code, built from groups of 4 bits.
        while (true) {
          // Reads 4-bit groups until the value reaches the threshold, which grows 1, 4, 16, 64, so
          // at most four groups are read. The low 2 bits pick the colour and the rest give the run
          // length; a value under 4 runs to the row end. For example, groups 1 then 2 give 0x12 =
          // 18, which is colour 2 with a run of 4.
          if ((paletteIndex >= threshold) || (threshold > 64)) {
            int colorIndex = paletteIndex & 3;
            if (paletteIndex < 4) {
              n = width;
            } else {
              n = paletteIndex >> 2;
            }
            paletteIndex = colorIndex;
            break;
          } else if (bs.bitsRemaining() < 4) {
            // Too few bits left ends decoding, leaving the rest of the frame as it was.
            paletteIndex = -1;
            n = 0;
            break loop;
          } else {
            paletteIndex = (paletteIndex << 4) | bs.readBits(4);
            threshold <<= 2;
          }
        }
        int min = Math.min(n, width - x);

        if (min <= 0) {
          // Do nothing
        } else {
          int limit = y + min;
          int color = palette[paletteIndex];
          Arrays.fill(frame, y, limit, color);
          y = limit;
          x += min;
        }
        i = width;
        if (x >= i) {
          // Skipping one more row leaves the other field's rows untouched. Decoding stops once y
          // reaches width * height.
          y += width;
          if (y < i * height) {
            break;
          } else {
            // break out of loop
            break loop;
          }
        }
      }
      bs.alignToByte();
    }
  }
}
