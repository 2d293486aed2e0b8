// Stand-in of the host.
package org.jetbrains.jps.builders.impl;

import java.util.*;
import org.jetbrains.jps.builders.*;

public class BuildTargetChunk {
  private final Set<? extends BuildTarget<?>> myTargets;

  public BuildTargetChunk(Set<? extends BuildTarget<?>> targets) {
    myTargets = targets;
  }

  public Set<? extends BuildTarget<?>> getTargets() {
    return myTargets;
  }
}
