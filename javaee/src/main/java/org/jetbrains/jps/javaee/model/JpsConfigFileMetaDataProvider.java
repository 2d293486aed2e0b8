/*
 * Supplies config file metadata as a list of pairs, each keyed by a string.
 */
package org.jetbrains.jps.javaee.model;

import com.intellij.openapi.util.Pair;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JpsConfigFileMetaDataProvider {
  @NotNull
  List<Pair<String, JpsConfigFileMetaData>> getMetaDataList();
}
