/*
 * Contract for elements that keep config files, adding each one from metadata and a URL.
 */
package org.jetbrains.jps.javaee.model;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JpsConfigFileCollectionElement {
  @NotNull
  List<JpsConfigFile> getConfigFiles();

  void addConfigFile(@NotNull JpsConfigFileMetaData metaData, @NotNull String url);
}
