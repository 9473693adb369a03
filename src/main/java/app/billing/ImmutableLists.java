/*
 * Copies an array into a new list, rejecting null elements, and returns an unmodifiable view of
 * that copy, so later writes to the array do not show through.
 */
package app.billing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class ImmutableLists {

   public static List copyToUnmodifiableList(Object[] objectArray) {
      ArrayList arrayList = new ArrayList(objectArray.length);

      for(Object element : objectArray) {
         // A null element throws NullPointerException before any list is returned; an empty array
         // yields an empty list.
         Objects.requireNonNull(element);
         arrayList.add(element);
      }

      return Collections.unmodifiableList(arrayList);
   }
}
