package app.io;

import java.io.File;

import w9.l_2;

abstract class FileUtilsKt extends FileUtilsBase {
   public static String nameWithoutExtension(File file) {
      l_2.e(file, "<this>");
      String name = file.getName();
      l_2.d(name, "name");
      return da.f_2.a0(name, '.', "");
   }
}
