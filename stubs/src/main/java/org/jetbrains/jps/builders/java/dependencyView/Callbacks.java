// Stand-in of the host.
package org.jetbrains.jps.builders.java.dependencyView;

import java.io.*;
import org.jetbrains.org.objectweb.asm.*;

public class Callbacks {
  public interface Backend {
    void associate(String classFileName, String sourceFileName, ClassReader reader) throws IOException;
  }
}
