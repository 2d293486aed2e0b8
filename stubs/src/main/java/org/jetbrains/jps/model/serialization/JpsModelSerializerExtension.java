// Stand-in of the host.
package org.jetbrains.jps.model.serialization;

import java.util.*;
import org.jetbrains.jps.model.*;
import org.jetbrains.jps.model.serialization.artifact.*;
import org.jetbrains.jps.model.serialization.facet.*;

public abstract class JpsModelSerializerExtension {
  public JpsElementReference<? extends JpsCompositeElement> createLibraryTableReference(String level) {
    return null;
  }

  public String getLibraryTableLevelId(JpsElementReference<? extends JpsCompositeElement> reference) {
    return null;
  }

  public List<? extends JpsFacetConfigurationSerializer<?>> getFacetConfigurationSerializers() {
    return Collections.emptyList();
  }

  public List<? extends JpsGlobalExtensionSerializer> getGlobalExtensionSerializers() {
    return Collections.emptyList();
  }

  public List<? extends JpsProjectExtensionSerializer> getProjectExtensionSerializers() {
    return Collections.emptyList();
  }

  public List<? extends JpsPackagingElementSerializer<?>> getPackagingElementSerializers() {
    return Collections.emptyList();
  }

  public List<? extends JpsArtifactPropertiesSerializer<?>> getArtifactTypePropertiesSerializers() {
    return Collections.emptyList();
  }
}
