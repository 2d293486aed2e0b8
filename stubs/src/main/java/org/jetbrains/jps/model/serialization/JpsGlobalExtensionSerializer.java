// Stand-in of the host.
package org.jetbrains.jps.model.serialization;

import org.jdom.*;
import org.jetbrains.jps.model.*;

public abstract class JpsGlobalExtensionSerializer {
  private final String myFileName;
  private final String myComponentName;

  protected JpsGlobalExtensionSerializer(String fileName, String componentName) {
    myFileName = fileName;
    myComponentName = componentName;
  }

  public String getFileName() {
    return myFileName;
  }

  public String getComponentName() {
    return myComponentName;
  }

  public abstract void loadExtension(JpsGlobal global, Element componentTag);

  public abstract void saveExtension(JpsGlobal global, Element componentTag);
}
