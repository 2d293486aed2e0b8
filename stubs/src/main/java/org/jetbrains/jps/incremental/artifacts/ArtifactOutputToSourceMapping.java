// Stand-in of the host.
package org.jetbrains.jps.incremental.artifacts;

import java.io.*;
import java.util.*;
import org.jetbrains.jps.incremental.storage.*;

public class ArtifactOutputToSourceMapping extends AbstractStateStorage<String, List<ArtifactOutputToSourceMapping.SourcePathAndRootIndex>> {
  public ArtifactOutputToSourceMapping(File file) throws IOException {
    super(file);
  }

  public static class SourcePathAndRootIndex implements Serializable {
    private final String myPath;
    private final int myRootIndex;

    public SourcePathAndRootIndex(String path, int rootIndex) {
      myPath = path;
      myRootIndex = rootIndex;
    }

    public String getPath() {
      return myPath;
    }
  }
}
