// Stand-in of the host.
package org.jetbrains.jps.model.java;

import com.intellij.util.lang.*;

public enum LanguageLevel {
  JDK_1_3, JDK_1_4, JDK_1_5, JDK_1_6, JDK_1_7, JDK_1_8, JDK_1_9, JDK_10, JDK_11, JDK_12, JDK_13, JDK_14, JDK_15, JDK_16, JDK_17,
  JDK_18, JDK_19, JDK_20, JDK_21;

  public JavaVersion toJavaVersion() {
    return new JavaVersion(Integer.parseInt(name().substring(name().lastIndexOf('_') + 1)));
  }
}
