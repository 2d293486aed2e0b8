// Stand-in of the host.
package org.jetbrains.jps.model.serialization.artifact;

import org.jetbrains.jps.model.artifact.*;

public class JpsArtifactPropertiesSerializer<P> {
  private final String myTypeId;
  private final JpsArtifactType<P> myType;

  public JpsArtifactPropertiesSerializer(String typeId, JpsArtifactType<P> type) {
    myTypeId = typeId;
    myType = type;
  }

  public String getTypeId() {
    return myTypeId;
  }

  public JpsArtifactType<P> getType() {
    return myType;
  }
}
