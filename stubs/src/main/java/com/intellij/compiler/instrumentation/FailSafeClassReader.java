// Stand-in of the host.
package com.intellij.compiler.instrumentation;

import org.jetbrains.org.objectweb.asm.*;

public class FailSafeClassReader extends ClassReader {
  public FailSafeClassReader(byte[] bytes) {
    super(bytes);
  }
}
