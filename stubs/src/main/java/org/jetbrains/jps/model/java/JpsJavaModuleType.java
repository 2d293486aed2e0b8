// Stand-in of the host.
package org.jetbrains.jps.model.java;

public class JpsJavaModuleType {
  public static final JpsJavaModuleType INSTANCE = new JpsJavaModuleType();
}
