// Stand-in of the host.
package org.jetbrains.jps.model.module;

import java.io.*;
import java.util.*;
import org.jetbrains.jps.model.*;
import org.jetbrains.jps.model.ex.*;
import org.jetbrains.jps.model.java.*;

public class JpsModule extends JpsCompositeElement {
  private final JpsProject myProject;
  private final String myName;
  private final File mySourceRoot;
  private final File myOutputDir;
  private final List<JpsDependencyElement> myDependencies = new ArrayList<>();

  public JpsModule(JpsProject project, String name, File sourceRoot, File outputDir) {
    myProject = project;
    myName = name;
    mySourceRoot = sourceRoot;
    myOutputDir = outputDir;
    myDependencies.add(new JpsModuleSourceDependency(this));
  }

  public JpsProject getProject() {
    return myProject;
  }

  public String getName() {
    return myName;
  }

  /**
   * Every module reports the Java type here; a JPS module returns the type it was created with.
   */
  public JpsJavaModuleType getModuleType() {
    return JpsJavaModuleType.INSTANCE;
  }

  public File getSourceRoot() {
    return mySourceRoot;
  }

  public File getOutputDir() {
    return myOutputDir;
  }

  public List<JpsDependencyElement> getDependencies() {
    return myDependencies;
  }
}
