/*
 * Wraps one non-null element in an unmodifiable one-element list; a null element throws
 * NullPointerException.
 */
package app.billing;

import java.util.List;

public abstract class SingleItemLists {

   public static List singletonList(Object element) {
      return ImmutableLists.copyToUnmodifiableList(new Object[]{ element });
   }
}
