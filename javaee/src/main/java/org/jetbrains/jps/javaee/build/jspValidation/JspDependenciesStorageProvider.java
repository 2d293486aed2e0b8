/*
 * Creates the JSP dependency storage in a file named jsp-dependencies inside the given target data
 * directory. INSTANCE is a single shared provider.
 */
package org.jetbrains.jps.javaee.build.jspValidation;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.builders.storage.StorageProvider;

public class JspDependenciesStorageProvider extends StorageProvider<JspDependenciesStorage> {
  public static final JspDependenciesStorageProvider INSTANCE = new JspDependenciesStorageProvider();

  @NotNull
  @Override
  public JspDependenciesStorage createStorage(@NotNull File targetDataDir) throws IOException {
    return new JspDependenciesStorage(new File(targetDataDir, "jsp-dependencies"));
  }
}
