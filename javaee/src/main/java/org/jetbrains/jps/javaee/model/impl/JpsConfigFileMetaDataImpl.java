/*
 * Config file metadata as a value: two final strings, with equals and hashCode both computed over
 * the id and the directory path.
 */
package org.jetbrains.jps.javaee.model.impl;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.javaee.model.JpsConfigFileMetaData;

public class JpsConfigFileMetaDataImpl implements JpsConfigFileMetaData {
  private final String myDirectoryPath;
  private final String myId;

  /**
   * Takes the directory before the id, the reverse of the interface's getter order; both are
   * Strings, so swapped arguments still compile.
   */
  public JpsConfigFileMetaDataImpl(@NotNull String directoryPath, @NotNull String id) {
    myDirectoryPath = directoryPath;
    myId = id;
  }

  @NotNull
  @Override
  public String getId() {
    return myId;
  }

  @NotNull
  @Override
  public String getDirectoryPath() {
    return myDirectoryPath;
  }

  /**
   * Other JpsConfigFileMetaData implementations never equal this one, even when they hold the same
   * two values.
   */
  @Override
  public boolean equals(Object o) {
    return o instanceof JpsConfigFileMetaDataImpl && myId.equals(((JpsConfigFileMetaDataImpl)o).myId) &&
           myDirectoryPath.equals(((JpsConfigFileMetaDataImpl)o).myDirectoryPath);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myDirectoryPath, myId);
  }
}
