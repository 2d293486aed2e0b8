// Stand-in of the host.
package com.intellij.openapi.util;

import java.util.*;

public class Comparing {
  /**
   * Null and "" differ here, unlike the real strEqual, which treats null as empty.
   */
  public static boolean strEqual(String s1, String s2) {
    return Objects.equals(s1, s2);
  }
}
