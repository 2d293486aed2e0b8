/*
 * The result of analysing one page: the page, every file it depends on, and the files it includes.
 * The lists are stored and returned as passed, not copied.
 */
package org.jetbrains.jps.javaee.build.jspValidation;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JspFileDependenciesData {
  private final File myJspFile;
  private final List<File> myDependencies;
  private final List<File> myIncludedFiles;

  public JspFileDependenciesData(@NotNull File jspFile, @NotNull List<File> dependencies, @NotNull List<File> includedFiles) {
    myJspFile = jspFile;
    myDependencies = dependencies;
    myIncludedFiles = includedFiles;
  }

  @NotNull
  public File getJspFile() {
    return myJspFile;
  }

  @NotNull
  public List<File> getDependencies() {
    return myDependencies;
  }

  @NotNull
  public List<File> getIncludedFiles() {
    return myIncludedFiles;
  }
}
