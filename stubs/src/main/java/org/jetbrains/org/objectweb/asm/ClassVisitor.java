// Stand-in of the host's ASM: hands on to ASM.
package org.jetbrains.org.objectweb.asm;

public class ClassVisitor extends org.objectweb.asm.ClassVisitor {
  public ClassVisitor(int api) {
    super(api);
  }
}
