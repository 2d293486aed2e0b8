/*
 * Registers AjBuilderBase with the build as its only module-level builder, creating a new instance
 * on each call.
 */
package com.intellij.lang.aspectj.build;

import java.util.Collections;
import java.util.List;

import org.jetbrains.jps.incremental.BuilderService;
import org.jetbrains.jps.incremental.ModuleLevelBuilder;

public class AjBuilderService extends BuilderService {
  @Override
  public List<? extends ModuleLevelBuilder> createModuleLevelBuilders() {
    return Collections.singletonList(new AjBuilderBase());
  }
}
