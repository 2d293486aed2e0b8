// Stand-in of the host.
package org.jetbrains.jps.builders;

import java.util.*;
import org.jetbrains.jps.model.*;

public abstract class BuildTarget<R extends BuildRootDescriptor> {
  public abstract String getId();

  public abstract List<R> computeRootDescriptors(JpsModel model);

  @Override
  public boolean equals(Object o) {
    return o instanceof BuildTarget && getId().equals(((BuildTarget<?>)o).getId());
  }

  @Override
  public int hashCode() {
    return getId().hashCode();
  }
}
