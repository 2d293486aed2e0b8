// Stand-in of the host.
package com.intellij.openapi.util.io;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import gnu.trove.*;

public class FileUtil {
  /**
   * Compares exact paths here; IntelliJ's strategy follows file-system case sensitivity.
   */
  public static final TObjectHashingStrategy<File> FILE_HASHING_STRATEGY = new TObjectHashingStrategy<File>() {
    @Override
    public int computeHashCode(File file) {
      return file.getPath().hashCode();
    }

    @Override
    public boolean equals(File f1, File f2) {
      return f1.getPath().equals(f2.getPath());
    }
  };

  public static byte[] loadFileBytes(File file) throws IOException {
    return Files.readAllBytes(file.toPath());
  }

  public static String toSystemIndependentName(String path) {
    return path.replace('\\', '/');
  }

  public static String toSystemDependentName(String path) {
    return path.replace('/', File.separatorChar);
  }

  public static boolean createDirectory(File dir) {
    return dir.mkdirs() || dir.isDirectory();
  }

  public static char[] adaptiveLoadText(Reader reader) throws IOException {
    StringWriter text = new StringWriter();
    reader.transferTo(text);
    return text.toString().toCharArray();
  }

  /**
   * Returns nothing here; IntelliJ's reports success as a boolean.
   */
  public static void delete(File file) throws IOException {
    if (file.exists()) {
      try (Stream<File> files = Files.walk(file.toPath()).sorted(Comparator.reverseOrder()).map(p -> p.toFile())) {
        files.forEach(File::delete);
      }
    }
  }
}
