/*
 * Builds a new list on each call with metadata for three descriptor files, each keyed by its file
 * name.
 */
package org.jetbrains.jps.javaee.model.impl;

import com.intellij.openapi.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.javaee.model.JpsConfigFileMetaData;
import org.jetbrains.jps.javaee.model.JpsConfigFileMetaDataProvider;

public class JpsJavaeeDescriptorsMetaDataProvider implements JpsConfigFileMetaDataProvider {
  @NotNull
  @Override
  public List<Pair<String, JpsConfigFileMetaData>> getMetaDataList() {
    List<Pair<String, JpsConfigFileMetaData>> list = new ArrayList<>();
    // Rows are {name, directory}; the name serves as both the pair key and the metadata id, so
    // ejb-jar.xml yields key ejb-jar.xml, id ejb-jar.xml and directory META-INF.
    for (String[] descriptor : new String[][]{{"web.xml", "WEB-INF"}, {"ejb-jar.xml", "META-INF"}, {"application.xml", "META-INF"}}) {
      list.add(Pair.create(descriptor[0], new JpsConfigFileMetaDataImpl(descriptor[1], descriptor[0])));
    }
    return list;
  }
}
