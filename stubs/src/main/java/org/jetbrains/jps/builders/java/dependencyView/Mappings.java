// Stand-in of the host.
package org.jetbrains.jps.builders.java.dependencyView;

import java.io.*;
import org.jetbrains.jps.incremental.storage.*;
import org.jetbrains.org.objectweb.asm.*;

public class Mappings extends AbstractStateStorage<String, String> implements Callbacks.Backend {
  public Mappings(File file) throws IOException {
    super(file);
  }

  @Override
  public void associate(String classFileName, String sourceFileName, ClassReader reader) throws IOException {
    update(reader.getClassName(), sourceFileName);
  }

  public File getClassSource(String internalClassName) throws IOException {
    String source = getState(internalClassName);
    return source == null ? null : new File(source);
  }
}
