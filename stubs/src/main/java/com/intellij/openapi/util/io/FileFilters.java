// Stand-in of the host.
package com.intellij.openapi.util.io;

import java.io.*;

public class FileFilters {
  public static FileFilter withExtension(String extension) {
    return file -> file.getName().endsWith("." + extension);
  }
}
