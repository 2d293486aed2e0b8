// Stand-in of the host: loads a project component; the stand-in saves none.
package org.jetbrains.jps.model.serialization;

import org.jdom.*;
import org.jetbrains.jps.model.*;

public abstract class JpsProjectExtensionSerializer {
  private final String myComponentName;

  protected JpsProjectExtensionSerializer(String componentName) {
    myComponentName = componentName;
  }

  public String getComponentName() {
    return myComponentName;
  }

  public abstract void loadExtension(JpsProject project, Element componentTag);
}
