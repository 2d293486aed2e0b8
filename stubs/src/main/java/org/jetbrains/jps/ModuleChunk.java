// Stand-in of the host.
package org.jetbrains.jps;

import java.util.*;
import org.jetbrains.jps.incremental.*;
import org.jetbrains.jps.model.module.*;

public class ModuleChunk {
  private final Set<ModuleBuildTarget> myTargets;

  public ModuleChunk(Set<ModuleBuildTarget> targets) {
    myTargets = targets;
  }

  public Set<ModuleBuildTarget> getTargets() {
    return myTargets;
  }

  public Set<JpsModule> getModules() {
    Set<JpsModule> modules = new LinkedHashSet<>();
    myTargets.forEach(target -> modules.add(target.getModule()));
    return modules;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ModuleChunk && myTargets.equals(((ModuleChunk)o).myTargets);
  }

  @Override
  public int hashCode() {
    return myTargets.hashCode();
  }
}
