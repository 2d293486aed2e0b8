/*
 * Applies the shared descriptors load and save logic to facets of type id javaeeApplication, with
 * a collection role that no other serializer uses.
 */
package org.jetbrains.jps.javaee.model.app.impl;

import org.jetbrains.jps.javaee.model.JpsJavaeeModuleExtension;
import org.jetbrains.jps.javaee.model.impl.JpsJavaeeDescriptorsSerializer;
import org.jetbrains.jps.model.ex.JpsElementCollectionRole;

public class JpsJavaeeAppModuleExtensionSerializer extends JpsJavaeeDescriptorsSerializer {
  private static final JpsElementCollectionRole<JpsJavaeeModuleExtension> ROLE = new JpsElementCollectionRole<>();

  public JpsJavaeeAppModuleExtensionSerializer() {
    super(ROLE, "javaeeApplication");
  }
}
