/*
 * Two artifact type instances with JpsDummyElement properties; the class adds no state, so the
 * constants differ only by identity.
 */
package org.jetbrains.jps.javaee.model.app;

import org.jetbrains.jps.model.JpsDummyElement;
import org.jetbrains.jps.model.artifact.JpsArtifactType;

public class EarArtifactType extends JpsArtifactType<JpsDummyElement> {
  public static final EarArtifactType EXPLODED = new EarArtifactType();
  public static final EarArtifactType EAR = new EarArtifactType();
}
