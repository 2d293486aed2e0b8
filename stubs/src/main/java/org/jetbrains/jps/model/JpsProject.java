// Stand-in of the host.
package org.jetbrains.jps.model;

import java.util.*;
import org.jetbrains.jps.model.artifact.JpsArtifact;
import org.jetbrains.jps.model.java.JpsJavaSdkType;
import org.jetbrains.jps.model.library.JpsTypedLibrary;
import org.jetbrains.jps.model.library.sdk.*;
import org.jetbrains.jps.model.module.JpsModule;

public class JpsProject extends JpsCompositeElement {
  private final JpsModel myModel;
  private final List<JpsModule> myModules = new ArrayList<>();
  private final List<JpsArtifact> myArtifacts = new ArrayList<>();

  JpsProject(JpsModel model) {
    myModel = model;
  }

  public JpsModel getModel() {
    return myModel;
  }

  public List<JpsModule> getModules() {
    return myModules;
  }

  public JpsModule findModuleByName(String name) {
    return myModules.stream().filter(m -> m.getName().equals(name)).findFirst().orElse(null);
  }

  public List<JpsArtifact> getArtifacts() {
    return myArtifacts;
  }

  // the project's JDK is the running JVM
  public SdkReferencesTable getSdkReferencesTable() {
    // The type is ignored and this never gives null, unlike the real table when no SDK is
    // configured.
    return type -> new JpsSdkReference<>(new JpsTypedLibrary<>(new JpsSdk<>(System.getProperty("java.version"), System.getProperty("java.home"))));
  }

  public interface SdkReferencesTable {
    JpsSdkReference<JpsDummyElement> getSdkReference(JpsJavaSdkType type);
  }
}
