/*
 * Implements the Java EE extension service with direct constructor calls and container lookups;
 * nothing is cached, so each create method returns a new object.
 */
package org.jetbrains.jps.javaee.model.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.javaee.model.JpsApplicationServersTable;
import org.jetbrains.jps.javaee.model.JpsJavaeeExtensionReference;
import org.jetbrains.jps.javaee.model.JpsJavaeeExtensionService;
import org.jetbrains.jps.javaee.model.JpsJavaeeFacetClassesPackagingElement;
import org.jetbrains.jps.javaee.model.JpsJavaeeFacetResourcesPackagingElement;
import org.jetbrains.jps.model.JpsElementReference;
import org.jetbrains.jps.model.JpsGlobal;

public class JpsJavaeeExtensionServiceImpl extends JpsJavaeeExtensionService {
  @NotNull
  @Override
  public JpsElementReference<JpsApplicationServersTable> createApplicationServersTableReference() {
    // The reference holds no state and finds the table only when it is resolved, so it can be made
    // before the table exists.
    return new JpsApplicationServersTableReference();
  }

  @NotNull
  @Override
  public JpsApplicationServersTable getOrCreateApplicationServersTable(@NotNull JpsGlobal global) {
    // Calls getOrSetChild where the reference's resolve calls getChild, on the same global
    // container and role.
    return global.getContainer().getOrSetChild(JpsApplicationServersTable.ROLE);
  }

  @NotNull
  @Override
  public JpsJavaeeExtensionReference createReference(@NotNull String referenceString) {
    return new JpsJavaeeExtensionReference(referenceString);
  }

  @NotNull
  @Override
  public String getReferenceString(@NotNull JpsJavaeeExtensionReference reference) {
    // Inverse of createReference: the string passed in comes back unchanged.
    return reference.getReferenceString();
  }

  @NotNull
  @Override
  public JpsJavaeeFacetResourcesPackagingElement createFacetResourcesPackagingElement(@NotNull JpsJavaeeExtensionReference reference) {
    // Stores the reference as given, without checking it.
    return new JpsJavaeeFacetResourcesPackagingElement(reference);
  }

  @NotNull
  @Override
  public JpsJavaeeFacetClassesPackagingElement createFacetClassesPackagingElement(@NotNull JpsJavaeeExtensionReference reference) {
    return new JpsJavaeeFacetClassesPackagingElement(reference);
  }
}
