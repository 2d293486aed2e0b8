/*
 * Two artifact type constants with JpsDummyElement properties; with no state of their own they
 * differ only by identity.
 */
package org.jetbrains.jps.javaee.model.ejb;

import org.jetbrains.jps.model.JpsDummyElement;
import org.jetbrains.jps.model.artifact.JpsArtifactType;

public class EjbArtifactType extends JpsArtifactType<JpsDummyElement> {
  public static final EjbArtifactType EXPLODED = new EjbArtifactType();
  public static final EjbArtifactType JAR = new EjbArtifactType();
}
