package com.orange.meditel.mediteletmoi.utils;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

/**
 * Values may be cleared by the garbage collector under memory pressure, so get can return null for
 * a key that was put.
 */
public class SoftReferenceHashTable<K, V> {
    Hashtable<K, SoftReference<V>> mTable = new Hashtable<K, SoftReference<V>>();

    public V put(K key, V value) {
        // put the new reference in and return the old value
        SoftReference<V> oldValue = mTable.put(key,
                new SoftReference<V>(value));
        // The old value may already have been collected, in which case null is returned.
        return oldValue == null ? null : oldValue.get();
    }


    public V get(K key) {
        SoftReference<V> ref = mTable.get(key);
        if (ref == null) return null;

        // we have a reference, try to get the underlying value
        V value = ref.get();
        if (value == null) {
            // table contains a reference to a nulled value,
            // remove it
            mTable.remove(key);
        }
        return value;
    }


}
