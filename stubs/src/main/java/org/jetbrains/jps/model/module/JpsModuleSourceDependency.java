// Stand-in of the host.
package org.jetbrains.jps.model.module;

public class JpsModuleSourceDependency extends JpsDependencyElement {
  public JpsModuleSourceDependency(JpsModule module) {
    super(module, null);
  }
}
