// Stand-in of the host.
package org.jetbrains.jps.incremental;

import java.io.File;

public class CompiledClass {
  /**
   * keeps none of its arguments, unlike the host's class
   */
  public CompiledClass(File outputFile, File sourceFile, String className, BinaryContent content) {
  }
}
