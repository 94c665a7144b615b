/*
 * Prepares two lists of providers, one for single values and one for collections, and hands them
 * to a ProviderSetFactory on build.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class ProviderBuilder<T> {
   public final List<InstanceProvider<T>> singles;
   public final List<InstanceProvider<Collection<T>>> collections;

   public ProviderBuilder(int singleCount, int collectionCount, BuilderAccess access) {
      // A zero count gives the immutable empty list, so adding to it throws; nonzero counts get an
      // ArrayList sized for that many.
      if(singleCount == 0) {
         this.singles = Collections.emptyList();
      } else {
         this.singles = new ArrayList<>(singleCount);
      }

      if(collectionCount == 0) {
         this.collections = Collections.emptyList();
      } else {
         this.collections = new ArrayList<>(collectionCount);
      }

   }

   public final ProviderSetFactory<T> build() {
      // Passes the builder's own lists, not copies.
      return new ProviderSetFactory<>(this.singles, this.collections, null);
   }
}
