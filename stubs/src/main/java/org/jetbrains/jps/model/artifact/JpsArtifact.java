// Stand-in of the host.
package org.jetbrains.jps.model.artifact;

import java.io.*;
import java.util.*;
import org.jetbrains.jps.model.artifact.elements.*;

public class JpsArtifact {
  private final String myName;
  private final JpsArtifactType<?> myType;
  private final File mySourceDir;
  private final String myOutputPath;
  private final List<JpsPackagingElement> myElements = new ArrayList<>();

  public JpsArtifact(String name, JpsArtifactType<?> type, File sourceDir, String outputPath) {
    myName = name;
    myType = type;
    mySourceDir = sourceDir;
    myOutputPath = outputPath;
  }

  public String getName() {
    return myName;
  }

  public JpsArtifactType<?> getArtifactType() {
    return myType;
  }

  public File getSourceDir() {
    return mySourceDir;
  }

  public String getOutputPath() {
    return myOutputPath;
  }

  public List<JpsPackagingElement> getElements() {
    return myElements;
  }
}
