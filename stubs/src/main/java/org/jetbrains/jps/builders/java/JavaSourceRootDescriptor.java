// Stand-in of the host.
package org.jetbrains.jps.builders.java;

import java.io.*;
import org.jetbrains.jps.builders.*;

public class JavaSourceRootDescriptor extends BuildRootDescriptor {
  private final File myRoot;

  public JavaSourceRootDescriptor(File root) {
    myRoot = root;
  }

  @Override
  public File getRootFile() {
    return myRoot;
  }
}
