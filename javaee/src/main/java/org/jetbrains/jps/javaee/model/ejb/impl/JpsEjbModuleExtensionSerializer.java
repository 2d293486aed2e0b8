/*
 * Applies the shared descriptors load and save logic to facets of type id ejb, keyed by a private
 * collection role of its own.
 */
package org.jetbrains.jps.javaee.model.ejb.impl;

import org.jetbrains.jps.javaee.model.JpsJavaeeModuleExtension;
import org.jetbrains.jps.javaee.model.impl.JpsJavaeeDescriptorsSerializer;
import org.jetbrains.jps.model.ex.JpsElementCollectionRole;

public class JpsEjbModuleExtensionSerializer extends JpsJavaeeDescriptorsSerializer {
  private static final JpsElementCollectionRole<JpsJavaeeModuleExtension> ROLE = new JpsElementCollectionRole<>();

  public JpsEjbModuleExtensionSerializer() {
    super(ROLE, "ejb");
  }
}
