// Stand-in of the host.
package org.jetbrains.jps.model;

public abstract class JpsElementReference<T extends JpsElement> {
  public abstract T resolve(JpsModel model);
}
