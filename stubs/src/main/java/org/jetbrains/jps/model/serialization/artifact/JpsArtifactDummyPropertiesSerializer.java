// Stand-in of the host.
package org.jetbrains.jps.model.serialization.artifact;

import org.jetbrains.jps.model.*;
import org.jetbrains.jps.model.artifact.*;

public class JpsArtifactDummyPropertiesSerializer extends JpsArtifactPropertiesSerializer<JpsDummyElement> {
  public JpsArtifactDummyPropertiesSerializer(String typeId, JpsArtifactType<JpsDummyElement> type) {
    super(typeId, type);
  }
}
