// Stand-in of the host.
package org.jetbrains.jps.model;

public class JpsCompositeElement implements JpsElement {
  private final JpsElementContainer myContainer = new JpsElementContainer();

  public JpsElementContainer getContainer() {
    return myContainer;
  }
}
