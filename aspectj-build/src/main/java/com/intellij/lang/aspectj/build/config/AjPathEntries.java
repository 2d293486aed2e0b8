/*
 * Aspect path entries read from a facet. Each is either a project module named by its name and
 * found only when resolve is called, or a literal path. resolve returns null when no module of
 * that name exists. The builder uses a resolved module's production output, or a path entry's name
 * as it stands.
 */
package com.intellij.lang.aspectj.build.config;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.model.JpsProject;
import org.jetbrains.jps.model.module.JpsModule;

public class AjPathEntries {
  public abstract static class Entry {
    private final String myName;

    protected Entry(@NotNull String name) {
      myName = name;
    }

    @NotNull
    public String getName() {
      return myName;
    }
  }

  public static class ModuleEntry extends Entry {
    private final JpsProject myProject;

    public ModuleEntry(@NotNull String name, @NotNull JpsProject project) {
      super(name);
      myProject = project;
    }

    @Nullable
    public JpsModule resolve() {
      return myProject.findModuleByName(getName());
    }
  }

  public static class PathEntry extends Entry {
    public PathEntry(@NotNull String path) {
      super(path);
    }
  }
}
