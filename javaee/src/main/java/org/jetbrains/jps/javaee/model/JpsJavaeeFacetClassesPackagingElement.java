/*
 * Artifact packaging element whose only state is the Java EE extension reference given at
 * construction; the service's createFacetClassesPackagingElement builds it.
 */
package org.jetbrains.jps.javaee.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.model.artifact.elements.JpsPackagingElement;

public class JpsJavaeeFacetClassesPackagingElement implements JpsPackagingElement {
  private final JpsJavaeeExtensionReference myReference;

  public JpsJavaeeFacetClassesPackagingElement(@NotNull JpsJavaeeExtensionReference reference) {
    myReference = reference;
  }

  /**
   * Named unlike the resources element's getExtensionReference.
   */
  @NotNull
  public JpsJavaeeExtensionReference getJavaeeExtensionReference() {
    return myReference;
  }
}
