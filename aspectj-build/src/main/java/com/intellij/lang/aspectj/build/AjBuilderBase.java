/*
 * Compiles each module target of a chunk with AspectJ. It first sorts the dirty .java and .aj
 * files by target, then loads the project's ajc settings, using defaults if none are set, and
 * opens the aspect-path index under the build data root. It then runs one AjJpsCompiler per target
 * in chunk order and combines their exit codes. The static helpers give a target's output
 * directory and its ordered aspect path.
 */
package com.intellij.lang.aspectj.build;

import com.intellij.lang.aspectj.build.config.AjCompilerSettings;
import com.intellij.lang.aspectj.build.config.AjModuleSettings;
import com.intellij.lang.aspectj.build.config.AjPathEntries;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.ObjectUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.ModuleChunk;
import org.jetbrains.jps.builders.DirtyFilesHolder;
import org.jetbrains.jps.builders.java.JavaSourceRootDescriptor;
import org.jetbrains.jps.incremental.CompileContext;
import org.jetbrains.jps.incremental.ModuleBuildTarget;
import org.jetbrains.jps.incremental.ModuleLevelBuilder;
import org.jetbrains.jps.incremental.ProjectBuildException;
import org.jetbrains.jps.model.java.JpsJavaExtensionService;
import org.jetbrains.jps.model.module.JpsModule;

public class AjBuilderBase extends ModuleLevelBuilder {
  public static final Logger LOG = Logger.getInstance(AjBuilderBase.class);

  @Override
  public ExitCode build(CompileContext context,
                        ModuleChunk chunk,
                        DirtyFilesHolder<JavaSourceRootDescriptor, ModuleBuildTarget> dirtyFilesHolder,
                        OutputConsumer outputConsumer) throws ProjectBuildException, IOException {
    // Each chunk target gets an empty list before the dirty files are scanned, so a target with no
    // changed sources still has a list to build with.
    Map<ModuleBuildTarget, List<File>> toCompile = new HashMap<>();
    for (ModuleBuildTarget target : chunk.getTargets()) {
      toCompile.put(target, new ArrayList<>());
    }
    // Only names ending in .java or .aj are kept, and other dirty files are ignored. Returning
    // true keeps the scan going over every dirty file.
    dirtyFilesHolder.processDirtyFiles((target, file, root) -> {
      if (file.getName().endsWith(".java") || file.getName().endsWith(".aj")) {
        toCompile.get(target).add(file);
      }
      return true;
    });

    // If the project container holds no AjCompilerSettings, a fresh one is used, with an empty
    // ajcPath and empty options.
    AjCompilerSettings settings = ObjectUtils.notNull(
      context.getProjectDescriptor().getProject().getContainer().getChild(AjCompilerSettings.ROLE), new AjCompilerSettings());
    // The index file is the same for every chunk, aspectj/aspect-path under the data storage root,
    // so it persists between builds.
    File indexFile = new File(context.getProjectDescriptor().dataManager.getDataPaths().getDataStorageRoot(), "aspectj/aspect-path");
    AjAspectPathIndex index = new AjAspectPathIndex(indexFile);
    ExitCode result = ExitCode.OK;
    for (ModuleBuildTarget target : chunk.getTargets()) {
      ExitCode code = new AjJpsCompiler(context, index, chunk, toCompile.get(target), target, settings, outputConsumer).build();
      // ABORT or CHUNK_REBUILD_REQUIRED returns at once, and later targets are not built. For
      // example, if the first target returns ABORT, the second is never compiled.
      if (code == ExitCode.ABORT || code == ExitCode.CHUNK_REBUILD_REQUIRED) {
        return code;
      }
      // ADDITIONAL_PASS_REQUIRED is remembered rather than returned, so the remaining targets
      // still build. For example, OK then ADDITIONAL_PASS_REQUIRED then OK yields
      // ADDITIONAL_PASS_REQUIRED.
      if (code == ExitCode.ADDITIONAL_PASS_REQUIRED) {
        result = code;
      }
    }
    return result;
  }

  @Override
  public String getPresentableName() {
    return "AspectJ compiler";
  }

  @NotNull
  public static String getTargetDir(@NotNull ModuleBuildTarget target) {
    // Picks the test or the production output directory, depending on whether the target is a test
    // target.
    return JpsJavaExtensionService.getInstance().getOutputDirectory(target.getModule(), target.isTests()).getPath();
  }

  /**
   * The target's existing output comes first, so that a class compiled alone is still woven by its module's aspects;
   * module entries give that module's output, other entries their own path.
   */
  @NotNull
  public static List<String> getAspectPath(@NotNull ModuleBuildTarget target, @Nullable AjModuleSettings settings) {
    List<String> aspectPath = new ArrayList<>();
    // The target's own output is added only when it already exists as a directory, so a first
    // build starts without it.
    if (new File(getTargetDir(target)).isDirectory()) {
      aspectPath.add(getTargetDir(target));
    }
    if (settings != null) {
      for (AjPathEntries.Entry entry : settings.aspectPath) {
        if (entry instanceof AjPathEntries.ModuleEntry) {
          JpsModule module = ((AjPathEntries.ModuleEntry)entry).resolve();
          // A module name that no longer resolves to a project module is skipped silently.
          if (module != null) {
            // This always uses the referenced module's production output (false), even when the
            // current target is a test target.
            aspectPath.add(JpsJavaExtensionService.getInstance().getOutputDirectory(module, false).getPath());
          }
        }
        else {
          // A path entry's name is used as given, with no resolving or existence check.
          aspectPath.add(entry.getName());
        }
      }
    }
    return aspectPath;
  }
}
