// Stand-in of the host.
package org.jetbrains.jps.incremental.artifacts.impl;

import java.util.*;
import org.jetbrains.jps.model.artifact.*;
import org.jetbrains.jps.model.artifact.elements.*;
import org.jetbrains.jps.model.module.*;

public class JpsArtifactUtil {
  public static Set<JpsModule> getModulesIncludedInArtifacts(Collection<JpsArtifact> artifacts) {
    Set<JpsModule> modules = new LinkedHashSet<>();
    for (JpsArtifact artifact : artifacts) {
      // Only top-level elements are checked; the host also searches nested composite elements.
      for (JpsPackagingElement element : artifact.getElements()) {
        if (element instanceof JpsPackagingElement.ModuleOutput) {
          modules.add(((JpsPackagingElement.ModuleOutput)element).getModule());
        }
      }
    }
    return modules;
  }
}
