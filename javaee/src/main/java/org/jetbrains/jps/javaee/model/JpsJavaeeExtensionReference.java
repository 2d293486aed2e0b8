/*
 * Wraps a fixed reference string; the extension service creates these and each facet packaging
 * element keeps one.
 */
package org.jetbrains.jps.javaee.model;

import org.jetbrains.annotations.NotNull;

public class JpsJavaeeExtensionReference {
  private final String myReferenceString;

  public JpsJavaeeExtensionReference(@NotNull String referenceString) {
    myReferenceString = referenceString;
  }

  @NotNull
  public String getReferenceString() {
    return myReferenceString;
  }
}
