/*
 * Strips the last extension from a file's name.
 */
package app.io;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

abstract class FileUtilsKt extends FileUtilsBase {
   public static String nameWithoutExtension(File file) {
      Intrinsics.checkNotNullParameter(file, "<this>");
      String name = file.getName();
      Intrinsics.checkNotNullExpressionValue(name, "name");
      // Keeps the text before the last dot, or the whole name if there is none: "a.tar.gz" gives
      // "a.tar", "README" stays "README", ".env" gives "".
      return StringsKt.substringBeforeLast(name, '.', name);
   }
}
