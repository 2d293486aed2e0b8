// Stand-in of the host.
package org.jetbrains.jps.incremental;

public class ProjectBuildException extends Exception {
  public ProjectBuildException(String message) {
    super(message);
  }
}
