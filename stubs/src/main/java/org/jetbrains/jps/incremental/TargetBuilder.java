// Stand-in of the host.
package org.jetbrains.jps.incremental;

import java.io.*;
import java.util.*;
import org.jetbrains.jps.builders.*;

public abstract class TargetBuilder<R extends BuildRootDescriptor, T extends BuildTarget<R>> {
  private final Collection<? extends BuildTargetType<? extends T>> myTargetTypes;

  protected TargetBuilder(Collection<? extends BuildTargetType<? extends T>> targetTypes) {
    myTargetTypes = targetTypes;
  }

  public Collection<? extends BuildTargetType<? extends T>> getTargetTypes() {
    return myTargetTypes;
  }

  public abstract void build(T target, DirtyFilesHolder<R, T> holder, BuildOutputConsumer outputConsumer, CompileContext context)
    throws IOException;
}
