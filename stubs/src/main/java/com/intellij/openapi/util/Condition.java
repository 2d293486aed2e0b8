// Stand-in of the host.
package com.intellij.openapi.util;

public interface Condition<T> {
  boolean value(T t);
}
