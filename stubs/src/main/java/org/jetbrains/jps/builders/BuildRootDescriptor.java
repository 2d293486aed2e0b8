// Stand-in of the host.
package org.jetbrains.jps.builders;

import java.io.*;

public abstract class BuildRootDescriptor {
  public abstract File getRootFile();

  public boolean accept(File file) {
    return true;
  }
}
