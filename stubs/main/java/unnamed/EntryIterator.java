package unnamed;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Stands in for a part of Google's ads SDK (not served): the entry iterator of its sorted map.
 * Iterates the map's entries in key order; setValue and remove write to the map.
 */
public class EntryIterator<K extends Comparable<? super K>, V> implements Iterator<Map.Entry<K, V>> {
    public final SortedArrayMap<K, V> map;
    public int next;
    public int last = -1;

    public EntryIterator(SortedArrayMap<K, V> map, MapAccessToken access) {
        this.map = map;
    }

    @Override
    public boolean hasNext() {
        return this.next < this.map.size();
    }

    @Override
    public Map.Entry<K, V> next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.last = this.next++;
        return new AbstractMap.SimpleEntry<K, V>(this.map.keyAt(this.last), this.map.valueAt(this.last)) {
            @Override
            public V setValue(V value) {
                map.putEntry(getKey(), value);
                return super.setValue(value);
            }
        };
    }

    @Override
    public void remove() {
        if (this.last < 0) {
            throw new IllegalStateException();
        }
        this.map.removeAt(this.last);
        this.next = this.last;
        this.last = -1;
    }
}
