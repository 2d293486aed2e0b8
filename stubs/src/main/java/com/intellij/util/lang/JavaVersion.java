// Stand-in of the host.
package com.intellij.util.lang;

import java.util.regex.*;

public class JavaVersion {
  private static final Pattern FEATURE = Pattern.compile("(?:1\\.)?(\\d+).*");
  public final int feature;

  public JavaVersion(int feature) {
    this.feature = feature;
  }

  /**
   * Reads only the feature number, unlike IntelliJ's full parse.
   */
  public static JavaVersion tryParse(String versionString) {
    Matcher matcher = versionString == null ? null : FEATURE.matcher(versionString);
    return matcher != null && matcher.matches() ? new JavaVersion(Integer.parseInt(matcher.group(1))) : null;
  }

  @Override
  public String toString() {
    return String.valueOf(feature);
  }
}
