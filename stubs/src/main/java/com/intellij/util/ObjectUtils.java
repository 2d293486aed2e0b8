// Stand-in of the host.
package com.intellij.util;

public class ObjectUtils {
  public static <T> T notNull(T value, T defaultValue) {
    return value == null ? defaultValue : value;
  }
}
