/*
 * Checks FileNames.nameWithoutExtension, which removes only the last extension. Also checks
 * Closeables.closeWithSuppressed, which closes a Closeable and handles a close failure according
 * to whether a primary exception is passed in.
 */
package app.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import org.junit.Test;

public class FileHelpersTest {

   @Test
   public void nameWithoutExtensionDropsOnlyTheLastExtension() {
      assertEquals("precos.tar", FileNames.nameWithoutExtension(new File("/tmp/precos.tar.gz")));
      // A name without a dot stays whole.
      assertEquals("README", FileNames.nameWithoutExtension(new File("/tmp/README")));
   }

   @Test
   public void closeWithSuppressedKeepsTheFirstFailure() {
      boolean[] closed = {false};
      // With a null cause and a close that succeeds, nothing is thrown and the resource is closed.
      Closeables.closeWithSuppressed(() -> closed[0] = true, null);
      assertTrue(closed[0]);

      IOException closeFailure = new IOException("close");
      Closeable failing = () -> { throw closeFailure; };
      RuntimeException cause = new RuntimeException("body");
      // With a cause, the close failure is attached to it as a suppressed exception instead of
      // being thrown.
      Closeables.closeWithSuppressed(failing, cause);
      assertSame(closeFailure, cause.getSuppressed()[0]);
      try {
         // With no cause, the close failure itself is thrown. The catch returns early, so reaching
         // the final throw means nothing was thrown.
         Closeables.closeWithSuppressed(failing, null);
      } catch (Throwable thrown) {
         assertSame(closeFailure, thrown);
         return;
      }
      throw new AssertionError("close failure not rethrown");
   }
}
