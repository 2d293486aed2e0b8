// Stand-in of the host.
package org.jetbrains.jps.builders;

import java.util.List;
import java.util.function.Function;
import org.jetbrains.jps.model.JpsModel;

public class BuildTargetType<T extends BuildTarget<?>> {
  private final String myTypeId;
  private final Function<JpsModel, List<T>> myTargets;

  public BuildTargetType(String typeId, Function<JpsModel, List<T>> targets) {
    myTypeId = typeId;
    myTargets = targets;
  }

  public String getTypeId() {
    return myTypeId;
  }

  public List<T> computeAllTargets(JpsModel model) {
    return myTargets.apply(model);
  }
}
