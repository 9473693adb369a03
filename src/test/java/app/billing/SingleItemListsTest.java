/*
 * Checks that SingleItemLists.singletonList returns a one-element list that refuses add with
 * UnsupportedOperationException, and that a null element is refused with NullPointerException.
 */
package app.billing;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class SingleItemListsTest {

   @Test
   public void singletonListIsUnmodifiableAndRejectsNull() {
      List list = SingleItemLists.singletonList("premium_upgrade");
      assertEquals(1, list.size());
      assertEquals("premium_upgrade", list.get(0));
      try {
         list.add("x");
         // Reached only if add succeeded.
         throw new AssertionError("list was modified");
      } catch (UnsupportedOperationException expected) {
      }
      try {
         SingleItemLists.singletonList(null);
         throw new AssertionError("null accepted");
      } catch (NullPointerException expected) {
      }
   }
}
