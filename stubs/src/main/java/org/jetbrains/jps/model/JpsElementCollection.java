// Stand-in of the host.
package org.jetbrains.jps.model;

import java.util.*;

public class JpsElementCollection<E extends JpsElement> implements JpsElement {
  private final List<E> myElements = new ArrayList<>();

  public List<E> getElements() {
    return myElements;
  }

  public E addChild(E element) {
    myElements.add(element);
    return element;
  }
}
