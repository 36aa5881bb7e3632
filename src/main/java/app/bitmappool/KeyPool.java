/*
 * Recycles SizeConfigKey objects in a deque so lookups reuse them instead of allocating new ones.
 */
package app.bitmappool;

import java.util.ArrayDeque;

import app.pooling.PooledItem;

import app.text.Chars;

import app.util.MessageAdapter;

public final class KeyPool {

    public final ArrayDeque keys;

    /**
     * Mode 1 gives a default deque, mode 2 an initial capacity of zero, and any other mode
     * capacity 20, which SizeConfigStrategy's mode 0 picks.
     */
    public KeyPool(int i) {
        switch (i) {
            case 1:
                this.keys = new ArrayDeque();
                break;
            case 2:
                char[] charTable = Chars.table;
                this.keys = new ArrayDeque(0);
                break;
            default:
                char[] adapterChars = MessageAdapter.chars;
                this.keys = new ArrayDeque(20);
                break;
        }
    }

    public SizeConfigKey create() {
        return new SizeConfigKey(this);
    }

    /**
     * Keys beyond 20 are dropped and left to the garbage collector.
     */
    public void offer(SizeConfigKey key) {
        ArrayDeque arrayDeque = this.keys;
        if (arrayDeque.size() < 20) {
            arrayDeque.offer(key);
        }
    }

    public synchronized void recycle(PooledItem item) {
        item.first = null;
        item.second = null;
        this.keys.offer(item);
    }
}
