// Stand-in of the host.
package org.jetbrains.jps.model.library.sdk;

import org.jetbrains.jps.model.library.*;

public class JpsSdkReference<P> {
  private final JpsTypedLibrary<JpsSdk<P>> mySdk;

  public JpsSdkReference(JpsTypedLibrary<JpsSdk<P>> sdk) {
    mySdk = sdk;
  }

  public JpsTypedLibrary<JpsSdk<P>> resolve() {
    return mySdk;
  }
}
