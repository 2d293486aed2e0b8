// Stand-in of the host.
package org.jetbrains.jps.incremental;

import java.io.*;
import java.util.*;

public class ExternalProcessUtil {
  /**
   * The boot classpath and both wrapper flags are ignored here, unlike the host.
   */
  public static List<String> buildJavaCommandLine(String javaExecutable, String mainClass, List<String> bootClasspath,
                                                  List<String> classpath, List<String> vmParams, List<String> programParams,
                                                  boolean useCommandLineWrapper, boolean useClasspathJar) {
    List<String> command = new ArrayList<>();
    command.add(javaExecutable);
    command.addAll(vmParams);
    command.add("-classpath");
    command.add(String.join(File.pathSeparator, classpath));
    command.add(mainClass);
    command.addAll(programParams);
    return command;
  }
}
