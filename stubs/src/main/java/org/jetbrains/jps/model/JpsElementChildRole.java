// Stand-in of the host.
package org.jetbrains.jps.model;

import java.util.function.*;

public class JpsElementChildRole<E extends JpsElement> {
  private final Supplier<E> myFactory;

  public JpsElementChildRole() {
    this(null);
  }

  public JpsElementChildRole(Supplier<E> factory) {
    myFactory = factory;
  }

  public E create() {
    return myFactory.get();
  }
}
