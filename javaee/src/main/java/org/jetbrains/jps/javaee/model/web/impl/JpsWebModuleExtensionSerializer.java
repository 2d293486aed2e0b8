/*
 * Binds the shared descriptors serializer to facets of type id web, using a collection role
 * private to this class.
 */
package org.jetbrains.jps.javaee.model.web.impl;

import org.jetbrains.jps.javaee.model.JpsJavaeeModuleExtension;
import org.jetbrains.jps.javaee.model.impl.JpsJavaeeDescriptorsSerializer;
import org.jetbrains.jps.model.ex.JpsElementCollectionRole;

public class JpsWebModuleExtensionSerializer extends JpsJavaeeDescriptorsSerializer {
  private static final JpsElementCollectionRole<JpsJavaeeModuleExtension> ROLE = new JpsElementCollectionRole<>();

  public JpsWebModuleExtensionSerializer() {
    super(ROLE, "web");
  }
}
