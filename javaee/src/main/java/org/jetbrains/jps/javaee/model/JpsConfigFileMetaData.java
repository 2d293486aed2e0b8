/*
 * Describes a kind of config file by an id and a directory path.
 */
package org.jetbrains.jps.javaee.model;

import org.jetbrains.annotations.NotNull;

public interface JpsConfigFileMetaData {
  @NotNull
  String getId();

  @NotNull
  String getDirectoryPath();
}
