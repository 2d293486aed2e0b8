// Stand-in of the host.
package org.jetbrains.jps.model.artifact;

public class JpsArtifactType<P> {
}
