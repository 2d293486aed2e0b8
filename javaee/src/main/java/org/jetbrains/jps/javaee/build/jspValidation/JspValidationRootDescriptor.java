/*
 * A single validation root, the given directory. It accepts only names ending in .jsp or .jspx,
 * case-sensitively, so index.JSP is not accepted.
 */
package org.jetbrains.jps.javaee.build.jspValidation;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.builders.BuildRootDescriptor;

public class JspValidationRootDescriptor extends BuildRootDescriptor {
  private final File myRoot;

  public JspValidationRootDescriptor(@NotNull File root) {
    myRoot = root;
  }

  @NotNull
  @Override
  public File getRootFile() {
    return myRoot;
  }

  @Override
  public boolean accept(@NotNull File file) {
    return file.getName().endsWith(".jsp") || file.getName().endsWith(".jspx");
  }
}
