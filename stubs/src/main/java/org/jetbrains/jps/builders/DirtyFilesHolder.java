// Stand-in of the host.
package org.jetbrains.jps.builders;

import java.io.*;
import java.util.*;

public class DirtyFilesHolder<R extends BuildRootDescriptor, T extends BuildTarget<R>> {
  private final T myTarget;
  private final Map<R, List<File>> myDirty;
  private final Collection<String> myRemoved;

  public DirtyFilesHolder(T target, Map<R, List<File>> dirty, Collection<String> removed) {
    myTarget = target;
    myDirty = dirty;
    myRemoved = removed;
  }

  public void processDirtyFiles(FileProcessor<R, T> processor) throws IOException {
    for (Map.Entry<R, List<File>> entry : myDirty.entrySet()) {
      for (File file : entry.getValue()) {
        if (!processor.apply(myTarget, file, entry.getKey())) return;
      }
    }
  }

  /**
   * The target is ignored here; the host returns the removed files of that target only.
   */
  public Collection<String> getRemovedFiles(T target) {
    return myRemoved;
  }
}
