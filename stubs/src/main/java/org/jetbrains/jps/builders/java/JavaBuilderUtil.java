// Stand-in of the host.
package org.jetbrains.jps.builders.java;

import java.io.*;
import java.util.*;
import org.jetbrains.jps.builders.java.dependencyView.*;
import org.jetbrains.jps.incremental.*;

public class JavaBuilderUtil {
  // the host keeps a target dirty when its build reports errors, so it needs no list of the files compiled
  public static void registerFilesToCompile(CompileContext context, Collection<? extends File> files) {
  }

  public static void registerSuccessfullyCompiled(CompileContext context, File file) {
  }

  public static Callbacks.Backend getDependenciesRegistrar(CompileContext context) {
    return context.getProjectDescriptor().dataManager.getMappings();
  }
}
