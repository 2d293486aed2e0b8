// Stand-in of the host.
package org.jetbrains.jps.incremental;

import java.io.*;
import org.jetbrains.jps.*;
import org.jetbrains.jps.incremental.fs.*;

public class FSOperations {
  public static void markDirty(CompileContext context, CompilationRound round, ModuleChunk chunk, FileFilter filter) {
    // The filter is ignored; whole targets are marked dirty.
    context.markDirty(round, chunk.getTargets());
  }

  public static long lastModified(File file) {
    return file.lastModified();
  }
}
