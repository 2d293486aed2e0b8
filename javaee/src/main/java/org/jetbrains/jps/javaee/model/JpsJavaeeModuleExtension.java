/*
 * Model element for one named Java EE facet, keeping its config files in an ArrayList in the order
 * they are added.
 */
package org.jetbrains.jps.javaee.model;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.model.JpsElement;

public class JpsJavaeeModuleExtension implements JpsElement, JpsConfigFileCollectionElement {
  private final String myName;
  private final List<JpsConfigFile> myConfigFiles = new ArrayList<>();

  public JpsJavaeeModuleExtension(@NotNull String name) {
    myName = name;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  /**
   * Returns the live list, not a copy, so changes made by callers show up here and entries stay in
   * load order.
   */
  @NotNull
  @Override
  public List<JpsConfigFile> getConfigFiles() {
    return myConfigFiles;
  }

  @Override
  public void addConfigFile(@NotNull JpsConfigFileMetaData metaData, @NotNull String url) {
    myConfigFiles.add(new JpsConfigFile(metaData, url));
  }
}
