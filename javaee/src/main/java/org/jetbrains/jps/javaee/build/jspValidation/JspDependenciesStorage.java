/*
 * A persistent map from a string key to a list of (string, long) pairs, kept in the given file
 * through JPS state storage.
 */
package org.jetbrains.jps.javaee.build.jspValidation;

import com.intellij.openapi.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.incremental.storage.AbstractStateStorage;

public class JspDependenciesStorage extends AbstractStateStorage<String, List<Pair<String, Long>>> {
  public JspDependenciesStorage(@NotNull File file) throws IOException {
    super(file);
  }
}
