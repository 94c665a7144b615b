package unnamed;

import java.util.Arrays;

/**
 * Stands in for a part of Google's ads SDK (not served): a map kept sorted by key in arrays.
 */
public class SortedArrayMap<K extends Comparable<? super K>, V> {
    public Object[] keys = new Object[4];
    public Object[] values = new Object[4];
    public int size;

    /** The key's index, or -(insertion point) - 1 when absent. */
    public int indexOf(Object key) {
        return Arrays.binarySearch(this.keys, 0, this.size, key);
    }

    public V putEntry(K key, V value) {
        int i = indexOf(key);
        if (i >= 0) {
            return setValueAt(i, value);
        }
        i = -i - 1;
        if (this.size == this.keys.length) {
            this.keys = Arrays.copyOf(this.keys, this.size * 2);
            this.values = Arrays.copyOf(this.values, this.size * 2);
        }
        System.arraycopy(this.keys, i, this.keys, i + 1, this.size - i);
        System.arraycopy(this.values, i, this.values, i + 1, this.size - i);
        this.keys[i] = key;
        this.values[i] = value;
        this.size++;
        return null;
    }

    public V get(Object key) {
        int i = indexOf(key);
        return i >= 0 ? valueAt(i) : null;
    }

    public V remove(Object key) {
        int i = indexOf(key);
        return i >= 0 ? removeAt(i) : null;
    }

    @SuppressWarnings("unchecked")
    public K keyAt(int i) {
        return (K) this.keys[i];
    }

    @SuppressWarnings("unchecked")
    public V valueAt(int i) {
        return (V) this.values[i];
    }

    public V setValueAt(int i, V value) {
        V old = valueAt(i);
        this.values[i] = value;
        return old;
    }

    public V removeAt(int i) {
        V old = valueAt(i);
        System.arraycopy(this.keys, i + 1, this.keys, i, this.size - i - 1);
        System.arraycopy(this.values, i + 1, this.values, i, this.size - i - 1);
        this.size--;
        this.keys[this.size] = null;
        this.values[this.size] = null;
        return old;
    }

    public void clear() {
        Arrays.fill(this.keys, 0, this.size, null);
        Arrays.fill(this.values, 0, this.size, null);
        this.size = 0;
    }

    public int size() {
        return this.size;
    }
}
