// Stand-in of the host.
package org.jetbrains.jps.model.java;

public enum JpsJavaDependencyScope {
  COMPILE, TEST, RUNTIME, PROVIDED
}
