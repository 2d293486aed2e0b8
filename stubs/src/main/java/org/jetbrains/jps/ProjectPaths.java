// Stand-in of the host.
package org.jetbrains.jps;

import java.io.*;
import java.util.*;
import org.jetbrains.jps.model.java.*;
import org.jetbrains.jps.model.module.*;

public class ProjectPaths {
  /**
   * Always empty in this stub; the host returns the chunk's SDK classpath roots.
   */
  public static Collection<File> getPlatformCompilationClasspath(ModuleChunk chunk, boolean excludeMainModuleOutput) {
    return new ArrayList<>();
  }

  public static Collection<File> getCompilationClasspath(ModuleChunk chunk, boolean excludeMainModuleOutput) {
    Set<File> classpath = new LinkedHashSet<>();
    for (JpsModule module : chunk.getModules()) {
      classpath.addAll(JpsJavaExtensionService.dependencies(module).withoutSdk().recursivelyExportedOnly().classes().getRoots());
      if (excludeMainModuleOutput) classpath.remove(module.getOutputDir());
    }
    return classpath;
  }
}
