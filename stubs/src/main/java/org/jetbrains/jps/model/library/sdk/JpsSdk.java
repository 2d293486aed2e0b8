// Stand-in of the host.
package org.jetbrains.jps.model.library.sdk;

public class JpsSdk<P> {
  private final String myVersionString;
  private final String myHomePath;

  public JpsSdk(String versionString, String homePath) {
    myVersionString = versionString;
    myHomePath = homePath;
  }

  public String getVersionString() {
    return myVersionString;
  }

  public String getHomePath() {
    return myHomePath;
  }
}
