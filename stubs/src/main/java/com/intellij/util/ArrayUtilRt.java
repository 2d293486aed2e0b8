// Stand-in of the host.
package com.intellij.util;

import java.util.*;

public class ArrayUtilRt {
  public static String[] toStringArray(Collection<String> collection) {
    return collection.toArray(new String[0]);
  }
}
