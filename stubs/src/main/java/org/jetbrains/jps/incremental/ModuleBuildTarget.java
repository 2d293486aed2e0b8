// Stand-in of the host.
package org.jetbrains.jps.incremental;

import java.util.*;
import org.jetbrains.jps.builders.*;
import org.jetbrains.jps.builders.java.*;
import org.jetbrains.jps.model.*;
import org.jetbrains.jps.model.module.*;

public class ModuleBuildTarget extends BuildTarget<JavaSourceRootDescriptor> {
  private final JpsModule myModule;
  private final boolean myTests;

  public ModuleBuildTarget(JpsModule module, boolean tests) {
    myModule = module;
    myTests = tests;
  }

  public JpsModule getModule() {
    return myModule;
  }

  public boolean isTests() {
    return myTests;
  }

  @Override
  public String getId() {
    return (myTests ? "tests:" : "module:") + myModule.getName();
  }

  @Override
  public List<JavaSourceRootDescriptor> computeRootDescriptors(JpsModel model) {
    // One root here; the host lists every source root of the module.
    return Collections.singletonList(new JavaSourceRootDescriptor(myModule.getSourceRoot()));
  }
}
