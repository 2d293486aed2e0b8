/*
 * Artifact packaging element holding only the Java EE extension reference it was built with, made
 * by the service's createFacetResourcesPackagingElement.
 */
package org.jetbrains.jps.javaee.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.model.artifact.elements.JpsPackagingElement;

public class JpsJavaeeFacetResourcesPackagingElement implements JpsPackagingElement {
  private final JpsJavaeeExtensionReference myReference;

  public JpsJavaeeFacetResourcesPackagingElement(@NotNull JpsJavaeeExtensionReference reference) {
    myReference = reference;
  }

  /**
   * Plays the same part as getJavaeeExtensionReference on the classes element.
   */
  @NotNull
  public JpsJavaeeExtensionReference getExtensionReference() {
    return myReference;
  }
}
