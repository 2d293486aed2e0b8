// Stand-in of the host.
package org.jetbrains.jps.incremental.artifacts;

import java.util.*;
import org.jetbrains.jps.builders.*;
import org.jetbrains.jps.model.*;
import org.jetbrains.jps.model.artifact.*;

public class ArtifactBuildTarget extends BuildTarget<BuildRootDescriptor> {
  private final JpsArtifact myArtifact;

  public ArtifactBuildTarget(JpsArtifact artifact) {
    myArtifact = artifact;
  }

  @Override
  public String getId() {
    return "artifact:" + myArtifact.getName();
  }

  @Override
  public List<BuildRootDescriptor> computeRootDescriptors(JpsModel model) {
    // Empty here; host roots come from the artifact layout.
    return Collections.emptyList();
  }
}
