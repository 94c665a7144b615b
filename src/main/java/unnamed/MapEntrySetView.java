/*
 * Presents a SortedArrayMap's entries as a Set of Map.Entry whose changes write through to the
 * map. add and remove both consult contains first: an entry whose key maps to a different value is
 * put, replacing that value, but is not removed. size, clear and iteration act on the map
 * directly.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public class MapEntrySetView extends AbstractSet {
   public final SortedArrayMap map;

   public MapEntrySetView(SortedArrayMap map, MapAccessToken access) {
      this.map = map;
   }

   @Override
   public boolean add(Object o) {
      Map.Entry entry = (Map.Entry)o;
      boolean added;
      if(!this.contains(entry)) {
         // Keys must be Comparable, or this cast throws.
         this.map.putEntry((Comparable)entry.getKey(), entry.getValue());
         added = true;
      } else {
         added = false;
      }

      return added;
   }

   @Override
   public void clear() {
      this.map.clear();
   }

   @Override
   public boolean contains(Object o) {
      Map.Entry entry = (Map.Entry)o;
      Object stored = this.map.get(entry.getKey());
      Object value = entry.getValue();
      boolean found;
      // An absent key is never present, though get returns null for it as for a null value.
      if(stored != value && (stored == null || !stored.equals(value)) || this.map.indexOf(entry.getKey()) < 0) {
         found = false;
      } else {
         found = true;
      }

      return found;
   }

   @Override
   public Iterator iterator() {
      return new EntryIterator(this.map, null);
   }

   @Override
   public boolean remove(Object o) {
      Map.Entry entry = (Map.Entry)o;
      boolean removed;
      if(this.contains(entry)) {
         // Only the key is used for removal, once contains has confirmed that the value matches.
         this.map.remove(entry.getKey());
         removed = true;
      } else {
         removed = false;
      }

      return removed;
   }

   @Override
   public int size() {
      return this.map.size();
   }
}
