// Stand-in of the host.
package org.jetbrains.jps.incremental.fs;

public enum CompilationRound {
  CURRENT, NEXT
}
