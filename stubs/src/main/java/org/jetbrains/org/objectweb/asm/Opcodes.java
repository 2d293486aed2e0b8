// Stand-in of the host's ASM: hands on to ASM.
package org.jetbrains.org.objectweb.asm;

public interface Opcodes extends org.objectweb.asm.Opcodes {
}
