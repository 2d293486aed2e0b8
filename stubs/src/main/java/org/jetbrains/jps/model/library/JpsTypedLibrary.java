// Stand-in of the host.
package org.jetbrains.jps.model.library;

public class JpsTypedLibrary<P> {
  private final P myProperties;

  public JpsTypedLibrary(P properties) {
    myProperties = properties;
  }

  public P getProperties() {
    return myProperties;
  }
}
