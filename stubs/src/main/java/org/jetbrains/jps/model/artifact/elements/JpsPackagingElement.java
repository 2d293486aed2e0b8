// Stand-in of the host.
package org.jetbrains.jps.model.artifact.elements;

import org.jetbrains.jps.model.JpsElement;
import org.jetbrains.jps.model.module.JpsModule;

public interface JpsPackagingElement extends JpsElement {
  class ModuleOutput implements JpsPackagingElement {
    private final JpsModule myModule;

    public ModuleOutput(JpsModule module) {
      myModule = module;
    }

    public JpsModule getModule() {
      return myModule;
    }
  }

  // another artifact's output
  class ArtifactOutput implements JpsPackagingElement {
    private final String myArtifactName;

    public ArtifactOutput(String artifactName) {
      myArtifactName = artifactName;
    }

    public String getArtifactName() {
      return myArtifactName;
    }
  }
}
