/*
 * Pairs one config file's metadata with its URL in two final fields;
 * JpsJavaeeModuleExtension.addConfigFile creates these and getConfigFiles exposes them.
 */
package org.jetbrains.jps.javaee.model;

import org.jetbrains.annotations.NotNull;

public class JpsConfigFile {
  private final JpsConfigFileMetaData myMetaData;
  private final String myUrl;

  public JpsConfigFile(@NotNull JpsConfigFileMetaData metaData, @NotNull String url) {
    myMetaData = metaData;
    myUrl = url;
  }

  @NotNull
  public JpsConfigFileMetaData getMetaData() {
    return myMetaData;
  }

  @NotNull
  public String getUrl() {
    return myUrl;
  }
}
