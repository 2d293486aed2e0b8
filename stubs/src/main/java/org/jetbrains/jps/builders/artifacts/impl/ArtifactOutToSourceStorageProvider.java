// Stand-in of the host.
package org.jetbrains.jps.builders.artifacts.impl;

import java.io.*;
import org.jetbrains.jps.builders.storage.*;
import org.jetbrains.jps.incremental.artifacts.*;

public class ArtifactOutToSourceStorageProvider extends StorageProvider<ArtifactOutputToSourceMapping> {
  public static final ArtifactOutToSourceStorageProvider INSTANCE = new ArtifactOutToSourceStorageProvider();

  @Override
  public ArtifactOutputToSourceMapping createStorage(File targetDataDir) throws IOException {
    return new ArtifactOutputToSourceMapping(new File(targetDataDir, "out-src"));
  }
}
