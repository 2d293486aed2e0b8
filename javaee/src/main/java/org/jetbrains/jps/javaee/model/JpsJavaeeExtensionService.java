/*
 * Abstract entry point for Java EE model objects, obtained from JpsServiceManager. It reaches the
 * global application servers table, converts between strings and JpsJavaeeExtensionReference, and
 * wraps a reference in either facet packaging element.
 */
package org.jetbrains.jps.javaee.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.model.JpsElementReference;
import org.jetbrains.jps.model.JpsGlobal;
import org.jetbrains.jps.service.JpsServiceManager;

public abstract class JpsJavaeeExtensionService {
  /**
   * Asks JpsServiceManager on every call; nothing is cached here, and the result is whichever
   * implementation the manager has registered.
   */
  public static JpsJavaeeExtensionService getInstance() {
    return JpsServiceManager.getInstance().getService(JpsJavaeeExtensionService.class);
  }

  @NotNull
  public abstract JpsElementReference<JpsApplicationServersTable> createApplicationServersTableReference();

  @NotNull
  public abstract JpsApplicationServersTable getOrCreateApplicationServersTable(@NotNull JpsGlobal global);

  @NotNull
  public abstract JpsJavaeeExtensionReference createReference(@NotNull String referenceString);

  @NotNull
  public abstract String getReferenceString(@NotNull JpsJavaeeExtensionReference reference);

  @NotNull
  public abstract JpsJavaeeFacetResourcesPackagingElement createFacetResourcesPackagingElement(@NotNull JpsJavaeeExtensionReference reference);

  @NotNull
  public abstract JpsJavaeeFacetClassesPackagingElement createFacetClassesPackagingElement(@NotNull JpsJavaeeExtensionReference reference);
}
