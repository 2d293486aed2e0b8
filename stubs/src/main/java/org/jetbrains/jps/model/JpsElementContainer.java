// Stand-in of the host.
package org.jetbrains.jps.model;

import java.util.*;

public class JpsElementContainer {
  private final Map<JpsElementChildRole<?>, JpsElement> myChildren = new HashMap<>();

  @SuppressWarnings("unchecked")
  public <T extends JpsElement> T getChild(JpsElementChildRole<T> role) {
    return (T)myChildren.get(role);
  }

  public <T extends JpsElement> T setChild(JpsElementChildRole<T> role, T child) {
    myChildren.put(role, child);
    return child;
  }

  public <T extends JpsElement> T getOrSetChild(JpsElementChildRole<T> role) {
    T child = getChild(role);
    return child != null ? child : setChild(role, role.create());
  }
}
