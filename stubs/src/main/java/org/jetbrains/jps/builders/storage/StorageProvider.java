// Stand-in of the host.
package org.jetbrains.jps.builders.storage;

import java.io.*;

public abstract class StorageProvider<S> {
  public abstract S createStorage(File targetDataDir) throws IOException;
}
