/*
 * Closes a resource after a block while keeping the block's failure: with no prior exception,
 * close errors propagate, otherwise they are attached to the cause as suppressed.
 */
package app.io;

import java.io.Closeable;

import kotlin.ExceptionsKt;

public abstract class Closeables {
   public static final void closeWithSuppressed(Closeable closeable, Throwable cause) {
      try {
         // A null resource is a no-op.
         if (closeable != null) {
            if (cause == null) {
               closeable.close();
            } else {
               try {
                  closeable.close();
               } catch (Throwable closeException) {
                  ExceptionsKt.addSuppressed(cause, closeException);
               }
            }

         }
      } catch (Throwable thrown) {
         // Rethrows whatever escaped, checked or not, unchanged and unwrapped.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
