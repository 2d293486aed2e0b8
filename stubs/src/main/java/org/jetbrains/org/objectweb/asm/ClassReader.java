// Stand-in of the host's ASM: hands on to ASM.
package org.jetbrains.org.objectweb.asm;

public class ClassReader extends org.objectweb.asm.ClassReader {
  public ClassReader(byte[] bytes) {
    super(bytes);
  }
}
