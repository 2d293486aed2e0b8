/*
 * The role under which a module's AspectJ settings sit in its JPS container. getSettings returns
 * null when the module's container holds no such child.
 */
package com.intellij.lang.aspectj.build.config;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.model.JpsElementChildRole;
import org.jetbrains.jps.model.module.JpsModule;

public class AjJpsModuleSettings {
  public static final JpsElementChildRole<AjModuleSettings> ROLE = new JpsElementChildRole<>();

  @Nullable
  public static AjModuleSettings getSettings(@NotNull JpsModule module) {
    return module.getContainer().getChild(ROLE);
  }
}
