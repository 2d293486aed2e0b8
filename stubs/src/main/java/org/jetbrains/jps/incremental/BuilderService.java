// Stand-in of the host.
package org.jetbrains.jps.incremental;

import java.util.*;
import org.jetbrains.jps.builders.*;

public abstract class BuilderService {
  public List<? extends BuildTargetType<?>> getTargetTypes() {
    return Collections.emptyList();
  }

  public List<? extends TargetBuilder<?, ?>> createBuilders() {
    return Collections.emptyList();
  }

  public List<? extends ModuleLevelBuilder> createModuleLevelBuilders() {
    return Collections.emptyList();
  }
}
