// Stand-in of the host.
package org.jetbrains.jps.model.java.compiler;

import java.io.*;
import java.nio.file.*;
import java.util.*;

public class JpsCompilerExcludes {
  private final List<File> myExcluded = new ArrayList<>();

  public List<File> getExcludedFiles() {
    return myExcluded;
  }

  public boolean isExcluded(File file) {
    Path path = file.getAbsoluteFile().toPath().normalize();
    return myExcluded.stream().anyMatch(excluded -> path.startsWith(excluded.getAbsoluteFile().toPath().normalize()));
  }
}
