// Stand-in of the host.
package org.jetbrains.jps.incremental.storage;

import java.io.*;
import java.util.*;
import org.jetbrains.jps.builders.BuildTarget;
import org.jetbrains.jps.builders.java.dependencyView.Mappings;
import org.jetbrains.jps.builders.storage.StorageProvider;

public class BuildDataManager {
  private final File myDataDir;
  private final Mappings myMappings;
  private final Map<String, Object> myStorages = new HashMap<>();

  public BuildDataManager(File dataDir) throws IOException {
    myDataDir = dataDir;
    myMappings = new Mappings(new File(dataDir, "mappings"));
  }

  public BuildDataPaths getDataPaths() {
    return new BuildDataPaths();
  }

  public Mappings getMappings() {
    return myMappings;
  }

  @SuppressWarnings("unchecked")
  public <S> S getStorage(BuildTarget<?> target, StorageProvider<S> provider) throws IOException {
    String key = target.getId() + "/" + provider.getClass().getName();
    if (!myStorages.containsKey(key)) myStorages.put(key, provider.createStorage(getDataPaths().getTargetDataRoot(target)));
    return (S)myStorages.get(key);
  }

  public class BuildDataPaths {
    public File getDataStorageRoot() {
      return myDataDir;
    }

    public File getTargetDataRoot(BuildTarget<?> target) {
      return new File(myDataDir, "targets/" + target.getId().replaceAll("[^\\w.-]", "_"));
    }
  }
}
