/*
 * Java-facing entry that returns a file's name without its last extension by delegating to
 * FileUtilsKt.
 */
package app.io;

import java.io.File;

public abstract class FileNames extends FileUtilsKt {
   public static String nameWithoutExtension(File file) {
      return FileUtilsKt.nameWithoutExtension(file);
   }
}
