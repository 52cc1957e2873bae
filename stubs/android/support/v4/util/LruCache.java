/*
 * Stands in for the Android support library class android.support.v4.util.LruCache (support-v4):
 * a cache holding at most maxSize units (sizeOf per entry, 1 by default); when full, the entry
 * used least recently is dropped.
 */
package android.support.v4.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K, V> {

    /** Entries in access order: the first one is the least recently used. */
    private final LinkedHashMap<K, V> map;
    private final int maxSize;
    private int size;

    public LruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        this.map = new LinkedHashMap<K, V>(0, 0.75f, true);
    }

    public final synchronized V get(K key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        return map.get(key);
    }

    public final synchronized V put(K key, V value) {
        if (key == null || value == null) {
            throw new NullPointerException("key == null || value == null");
        }
        size += safeSizeOf(key, value);
        V previous = map.put(key, value);
        if (previous != null) {
            size -= safeSizeOf(key, previous);
        }
        trimToSize(maxSize);
        return previous;
    }

    private void trimToSize(int max) {
        Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
        while (size > max && it.hasNext()) {
            Map.Entry<K, V> eldest = it.next();
            it.remove();
            size -= safeSizeOf(eldest.getKey(), eldest.getValue());
        }
    }

    private int safeSizeOf(K key, V value) {
        int result = sizeOf(key, value);
        if (result < 0) {
            throw new IllegalStateException("Negative size: " + key + "=" + value);
        }
        return result;
    }

    /** Size of one entry in the units of maxSize; 1 unless overridden. */
    protected int sizeOf(K key, V value) {
        return 1;
    }
}
