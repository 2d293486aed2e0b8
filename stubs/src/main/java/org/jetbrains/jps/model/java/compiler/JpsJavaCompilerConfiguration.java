// Stand-in of the host: one annotation processing profile for all modules.
package org.jetbrains.jps.model.java.compiler;

import org.jetbrains.jps.model.JpsElement;
import org.jetbrains.jps.model.module.JpsModule;

public class JpsJavaCompilerConfiguration implements JpsElement {
  private final ProcessorConfigProfile myProfile = new ProcessorConfigProfile();
  private final JpsCompilerExcludes myValidationExcludes = new JpsCompilerExcludes();
  private final JpsJavaCompilerOptions myOptions = new JpsJavaCompilerOptions();

  public ProcessorConfigProfile getAnnotationProcessingProfile(JpsModule module) {
    return myProfile;
  }

  public JpsCompilerExcludes getValidationExcludes() {
    return myValidationExcludes;
  }

  public JpsJavaCompilerOptions getCurrentCompilerOptions() {
    return myOptions;
  }

  public static class JpsJavaCompilerOptions {
    public int MAXIMUM_HEAP_SIZE = 700;
  }
}
