// Stand-in of the host.
package org.jetbrains.jps.incremental.java;

import java.util.*;
import org.jetbrains.jps.*;
import org.jetbrains.jps.incremental.*;
import org.jetbrains.jps.model.java.*;
import org.jetbrains.jps.model.java.compiler.*;

public class JavaBuilder {
  public static void addCompilationOptions(List<String> options, CompileContext context, ModuleChunk chunk, ProcessorConfigProfile profile) {
    // The chunk is ignored and only the project level is used; the host honours module language
    // levels.
    LanguageLevel level = JpsJavaExtensionService.getInstance().getOrCreateProjectExtension(context.getProjectDescriptor().getProject())
      .getLanguageLevel();
    if (level != null) {
      options.add("--release");
      options.add(level.toJavaVersion().toString());
    }
    if (profile != null && !profile.isEnabled()) {
      options.add("-proc:none");
    }
  }
}
