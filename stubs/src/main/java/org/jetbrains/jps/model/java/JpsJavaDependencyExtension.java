// Stand-in of the host.
package org.jetbrains.jps.model.java;

public class JpsJavaDependencyExtension {
  private final JpsJavaDependencyScope myScope;

  public JpsJavaDependencyExtension(JpsJavaDependencyScope scope) {
    myScope = scope;
  }

  public JpsJavaDependencyScope getScope() {
    return myScope;
  }
}
