// Stand-in of the host: the stand-in has one profile, disabled as by default.
package org.jetbrains.jps.model.java.compiler;

public class ProcessorConfigProfile {
  public boolean isEnabled() {
    return false;
  }
}
