/*
 * Two artifact type singletons with JpsDummyElement properties; the class holds no state, so they
 * differ only by identity.
 */
package org.jetbrains.jps.javaee.model.web;

import org.jetbrains.jps.model.JpsDummyElement;
import org.jetbrains.jps.model.artifact.JpsArtifactType;

public class WebArtifactType extends JpsArtifactType<JpsDummyElement> {
  public static final WebArtifactType EXPLODED = new WebArtifactType();
  public static final WebArtifactType WAR = new WebArtifactType();
}
