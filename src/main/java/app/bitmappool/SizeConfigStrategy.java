/*
 * Pools bitmaps by byte size and config so a request can reuse a large enough stored bitmap. put
 * files each bitmap under an exact (size, config) key in groupedMap's key-to-node map and node
 * list, and counts it in sortedSizes. get searches the per-config sorted sizes for the smallest
 * usable size among compatible configs, takes a bitmap from the matching node, lowers the count
 * and reconfigures it. Both borrow temporary keys from keyPool and return them when an existing
 * node already owns an equal key.
 */
package app.bitmappool;

import android.graphics.Bitmap;

import com.google.crypto.tink.shaded.protobuf.W_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

import app.core3.MultiTypeHolder;

import app.util.MessageAdapter;

public final class SizeConfigStrategy {

    /**
     * Configs an ARGB_8888 request may take, in search order; the null entry lets it reuse bitmaps
     * whose getConfig() returned null.
     */
    public static final Bitmap.Config[] argb8888Configs;
    public static final Bitmap.Config[] rgb565Configs;
    public static final Bitmap.Config[] argb4444Configs;
    public static final Bitmap.Config[] alpha8Configs;

    public final KeyPool keyPool;
    public final MultiTypeHolder groupedMap;
    /**
     * Maps each config, null included, to a TreeMap from byte size to the number of pooled bitmaps
     * of that size.
     */
    public final HashMap sortedSizes;

    static {
        argb8888Configs = new Bitmap.Config[]{Bitmap.Config.ARGB_8888, null};
        rgb565Configs = new Bitmap.Config[]{Bitmap.Config.RGB_565};
        argb4444Configs = new Bitmap.Config[]{Bitmap.Config.ARGB_4444};
        alpha8Configs = new Bitmap.Config[]{Bitmap.Config.ALPHA_8};
    }

    public SizeConfigStrategy() {
        this.keyPool = new KeyPool(0);
        this.groupedMap = new MultiTypeHolder(1);
        this.sortedSizes = new HashMap();
    }

    public static String describeKey(int i, Bitmap.Config config) {
        return "[" + i + "](" + config + ")";
    }

    /**
     * The count for num must already exist, as put recorded it; a count of 1 removes the entry so
     * ceilingKey stops finding that size.
     */
    public final void decrement(Integer num, Bitmap.Config config) {
        Map sizes = this.sizesFor(config);
        Integer current = (Integer) sizes.get(num);
        if (current.intValue() == 1) {
            sizes.remove(num);
        } else {
            sizes.put(num, current.intValue() - 1);
        }
    }

    public final Bitmap get(int width, int height, Bitmap.Config config) {
        int i = MessageAdapter.computeByteSize(width, height, config);
        KeyPool keyPool = this.keyPool;
        SizeConfigKey sizeConfigKey = (SizeConfigKey) keyPool.keys.poll();
        int count = 0;
        if (sizeConfigKey == null) {
            sizeConfigKey = keyPool.create();
        }
        sizeConfigKey.size = i;
        sizeConfigKey.config = config;
        Bitmap.Config[] array;
        switch (config) {
            case ARGB_8888:
                array = argb8888Configs;
                break;
            case RGB_565:
                array = rgb565Configs;
                break;
            case ARGB_4444:
                array = argb4444Configs;
                break;
            case ALPHA_8:
                array = alpha8Configs;
                break;
            // Configs without a listed array are matched only against themselves.
            default:
                array = new Bitmap.Config[]{config};
                break;
        }
        int length = array.length;
        int index = 0;
        while (index < length) {
            Bitmap.Config config2 = array[index];
            // Smallest recorded size at or above the request for this config; with i = 4096 and
            // stored sizes 2048 and 8192 this gives 8192.
            Integer intValue = (Integer) this.sizesFor(config2).ceilingKey(i);
            // Sizes above eight times the request are rejected, so i = 4096 accepts up to 32768;
            // then the next config is tried.
            if (intValue == null || intValue.intValue() > i * 8) {
                index++;
            } else {
                // When the hit differs in size or config, the request key returns to the pool and
                // a key for the stored size and config replaces it, so the node lookup finds those
                // bitmaps.
                if (intValue.intValue() != i || config2 == null || !config2.equals(config)) {
                    keyPool.offer(sizeConfigKey);
                    int intValue2 = intValue;
                    sizeConfigKey = (SizeConfigKey) keyPool.keys.poll();
                    if (sizeConfigKey == null) {
                        sizeConfigKey = keyPool.create();
                    }
                    sizeConfigKey.size = intValue2;
                    sizeConfigKey.config = config2;
                }
                break;
            }
        }
        MultiTypeHolder multiTypeHolder = this.groupedMap;
        // On a miss the key becomes owned by a new empty node; on a hit the node already owns an
        // equal key, so this one goes back to the pool.
        BitmapNode bitmapNode = (BitmapNode) ((HashMap) multiTypeHolder.secondary).get(sizeConfigKey);
        if (bitmapNode == null) {
            bitmapNode = new BitmapNode(sizeConfigKey);
            ((HashMap) multiTypeHolder.secondary).put(sizeConfigKey, bitmapNode);
        } else {
            sizeConfigKey.release();
        }
        // unlink the node and insert it right after the list head
        BitmapNode bitmapNode2 = bitmapNode.prev;
        bitmapNode2.next = bitmapNode.next;
        bitmapNode.next.prev = bitmapNode2;
        bitmapNode.next = (bitmapNode.prev = (BitmapNode) multiTypeHolder.primary).next;
        bitmapNode.prev.next = bitmapNode;
        bitmapNode.next.prev = bitmapNode;
        ArrayList arrayList = bitmapNode.bitmaps;
        if (arrayList != null) {
            count = arrayList.size();
        }
        // Takes the most recently added bitmap; a new or emptied node yields null.
        Bitmap bitmap = count > 0 ? (Bitmap) bitmapNode.bitmaps.remove(count - 1) : null;
        if (bitmap != null) {
            this.decrement(MessageAdapter.byteSizeOf(bitmap), bitmap.getConfig());
            // Reuses the allocation at the requested dimensions, keeping the bitmap's config or
            // ARGB_8888 when it has none.
            bitmap.reconfigure(width, height, bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    /**
     * Creates and stores an empty TreeMap on first use of a config, so callers never get null.
     */
    public final NavigableMap sizesFor(Bitmap.Config config) {
        HashMap hashMap = this.sortedSizes;
        NavigableMap navigableMap = (NavigableMap) hashMap.get(config);
        if (navigableMap == null) {
            navigableMap = new TreeMap();
            hashMap.put(config, navigableMap);
        }
        return navigableMap;
    }

    public final void put(Bitmap bitmap) {
        int i = MessageAdapter.byteSizeOf(bitmap);
        Bitmap.Config config = bitmap.getConfig();
        KeyPool keyPool = this.keyPool;
        SizeConfigKey sizeConfigKey = (SizeConfigKey) keyPool.keys.poll();
        if (sizeConfigKey == null) {
            sizeConfigKey = keyPool.create();
        }
        sizeConfigKey.size = i;
        sizeConfigKey.config = config;
        MultiTypeHolder multiTypeHolder = this.groupedMap;
        BitmapNode bitmapNode = (BitmapNode) ((HashMap) multiTypeHolder.secondary).get(sizeConfigKey);
        if (bitmapNode == null) {
            // new nodes are inserted right before the list head
            bitmapNode = new BitmapNode(sizeConfigKey);
            bitmapNode.prev = bitmapNode;
            BitmapNode bitmapNode2 = (BitmapNode) multiTypeHolder.primary;
            // Reads the head's old predecessor before the head is repointed, placing the new node
            // at the list's tail.
            bitmapNode.prev = bitmapNode2.prev;
            bitmapNode.next = bitmapNode2;
            bitmapNode2.prev = bitmapNode;
            bitmapNode.prev.next = bitmapNode;
            ((HashMap) multiTypeHolder.secondary).put(sizeConfigKey, bitmapNode);
        } else {
            sizeConfigKey.release();
        }
        if (bitmapNode.bitmaps == null) {
            bitmapNode.bitmaps = new ArrayList();
        }
        bitmapNode.bitmaps.add(bitmap);
        Map sizes = this.sizesFor(bitmap.getConfig());
        // The key may already be back in the pool, but nothing polls the pool in between, so its
        // size is intact; a second 4096-byte ARGB_8888 bitmap turns count 1 into 2.
        Integer current = (Integer) sizes.get(sizeConfigKey.size);
        sizes.put(sizeConfigKey.size, current != null ? 1 + current.intValue() : 1);
    }

    @Override
    public final String toString() {
        StringBuilder r = W_2.q("SizeConfigStrategy{groupedMap=");
        r.append(this.groupedMap);
        r.append(", sortedSizes=(");
        HashMap hashMap = this.sortedSizes;
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            r.append(entry.getKey());
            r.append('[');
            r.append(entry.getValue());
            r.append("], ");
        }
        // Drops the trailing comma and space after the last entry; with no entries there is none
        // to drop.
        if (!hashMap.isEmpty()) {
            r.replace(r.length() - 2, r.length(), "");
        }
        r.append(")}");
        return r.toString();
    }
}
