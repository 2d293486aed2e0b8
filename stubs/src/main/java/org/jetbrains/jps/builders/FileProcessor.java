// Stand-in of the host.
package org.jetbrains.jps.builders;

import java.io.*;

public interface FileProcessor<R extends BuildRootDescriptor, T extends BuildTarget<R>> {
  boolean apply(T target, File file, R root) throws IOException;
}
