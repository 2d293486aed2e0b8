package com.intellij.lang.aspectj.build;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.incremental.storage.AbstractStateStorage;

/**
 * For each module: the self hashes of its aspect path modules at its last full build, and its own aspects' hash
 * under the empty key.
 */
public class AjAspectPathIndex extends AbstractStateStorage<String, Map<String, Long>> {
  public AjAspectPathIndex(@NotNull File file) throws IOException {
    super(file);
  }

  /**
   * Returns 0 when the module has no stored state or no own hash under the empty key, which is
   * also what computeHash gives for a module with no aspects.
   */
  public long getSelfHash(@NotNull String module) throws IOException {
    Map<String, Long> state = getState(module);
    Long hash = state != null ? state.get("") : null;
    return hash != null ? hash : 0;
  }
}
