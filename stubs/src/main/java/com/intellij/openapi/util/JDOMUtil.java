// Stand-in of the host.
package com.intellij.openapi.util;

import java.util.*;
import org.jdom.*;

public class JDOMUtil {
  /**
   * Null throws here; IntelliJ returns true.
   */
  public static boolean isEmpty(Element element) {
    return element.getAttributes().isEmpty() && element.getContent().isEmpty();
  }

  @SuppressWarnings("unchecked")
  public static List<Element> getChildren(Element parent, String name) {
    return parent == null ? Collections.emptyList() : parent.getChildren(name);
  }
}
