// Stand-in of the host.
package org.jetbrains.jps.model;

public class JpsModel {
  private final JpsProject myProject = new JpsProject(this);
  private final JpsGlobal myGlobal = new JpsGlobal();

  public JpsProject getProject() {
    return myProject;
  }

  public JpsGlobal getGlobal() {
    return myGlobal;
  }
}
