/*
 * Circular list node holding one size-and-config key's bitmaps; a fresh node's prev and next point
 * to itself.
 */
package app.bitmappool;

import java.util.ArrayList;

public final class BitmapNode {

    public final SizeConfigKey key;
    public ArrayList bitmaps;
    public BitmapNode prev = this;
    public BitmapNode next = this;

    public BitmapNode(SizeConfigKey key) {
        this.key = key;
    }
}
