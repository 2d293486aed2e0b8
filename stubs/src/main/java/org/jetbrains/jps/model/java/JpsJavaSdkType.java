// Stand-in of the host.
package org.jetbrains.jps.model.java;

import java.io.*;
import org.jetbrains.jps.model.library.sdk.*;

public class JpsJavaSdkType {
  public static final JpsJavaSdkType INSTANCE = new JpsJavaSdkType();

  public static String getJavaExecutable(JpsSdk<?> sdk) {
    return new File(sdk.getHomePath(), "bin/java").getPath();
  }
}
