// Stand-in of the host.
package org.jetbrains.jps.incremental;

import java.io.*;
import org.jetbrains.jps.*;
import org.jetbrains.jps.builders.*;
import org.jetbrains.jps.builders.java.*;

public abstract class ModuleLevelBuilder {
  public enum ExitCode {
    NOTHING_DONE, OK, ABORT, ADDITIONAL_PASS_REQUIRED, CHUNK_REBUILD_REQUIRED
  }

  public interface OutputConsumer {
    void registerCompiledClass(BuildTarget<?> target, CompiledClass compiled) throws IOException;
  }

  public abstract ExitCode build(CompileContext context, ModuleChunk chunk,
                                 DirtyFilesHolder<JavaSourceRootDescriptor, ModuleBuildTarget> dirtyFilesHolder,
                                 OutputConsumer outputConsumer) throws ProjectBuildException, IOException;

  public abstract String getPresentableName();
}
