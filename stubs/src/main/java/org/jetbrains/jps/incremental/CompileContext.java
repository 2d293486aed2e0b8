// Stand-in of the host.
package org.jetbrains.jps.incremental;

import java.io.*;
import java.util.*;
import org.jetbrains.jps.builders.BuildTarget;
import org.jetbrains.jps.builders.impl.BuildTargetChunk;
import org.jetbrains.jps.incremental.fs.CompilationRound;
import org.jetbrains.jps.incremental.messages.BuildMessage;
import org.jetbrains.jps.incremental.storage.BuildDataManager;
import org.jetbrains.jps.model.JpsProject;
import org.jetbrains.jps.model.module.*;

public class CompileContext {
  private final ProjectDescriptor myProjectDescriptor;
  private final boolean myForced;
  private final Map<String, String> myParameters;
  private final PrintStream myOut;
  private Set<BuildTarget<?>> myDirtyNow = new HashSet<>();
  private Set<BuildTarget<?>> myDirtyNext = new HashSet<>();
  private int myErrors;

  public CompileContext(ProjectDescriptor projectDescriptor, boolean forced, Map<String, String> parameters, PrintStream out) {
    myProjectDescriptor = projectDescriptor;
    myForced = forced;
    myParameters = parameters;
    myOut = out;
  }

  public ProjectDescriptor getProjectDescriptor() {
    return myProjectDescriptor;
  }

  public CompileScope getScope() {
    // Gives the same forced flag for every target, unlike the host, whose scope decides per
    // target.
    return target -> myForced;
  }

  public String getBuilderParameter(String name) {
    return myParameters.get(name);
  }

  public BuildLoggingManager getLoggingManager() {
    return () -> new ProjectBuilderLogger();
  }

  public CanceledStatus getCancelStatus() {
    // Never canceled here; the host reports the user's cancel request.
    return () -> false;
  }

  public synchronized void processMessage(BuildMessage message) {
    if (message.getKind() == BuildMessage.Kind.ERROR) myErrors++;
    myOut.println(message);
  }

  public int getErrorCount() {
    return myErrors;
  }

  public void markDirty(CompilationRound round, Collection<? extends BuildTarget<?>> targets) {
    (round == CompilationRound.NEXT ? myDirtyNext : myDirtyNow).addAll(targets);
  }

  public boolean isMarkedDirty(BuildTarget<?> target) {
    return myDirtyNow.contains(target);
  }

  public boolean nextPass() {
    myDirtyNow = myDirtyNext;
    myDirtyNext = new HashSet<>();
    return !myDirtyNow.isEmpty();
  }

  public interface CompileScope {
    boolean isBuildForced(BuildTarget<?> target);
  }

  public interface CanceledStatus {
    boolean isCanceled();
  }

  public interface BuildLoggingManager {
    ProjectBuilderLogger getProjectBuilderLogger();
  }

  // logs the files a builder compiles when the system property build.log is set
  public static class ProjectBuilderLogger {
    public boolean isEnabled() {
      return Boolean.getBoolean("build.log");
    }

    public void logCompiledFiles(Collection<File> files, String builderName, String description) {
      System.err.println(builderName + ": " + description + " " + files);
    }
  }

  public static class ProjectDescriptor {
    public final BuildDataManager dataManager;
    private final JpsProject myProject;
    private final BuildTargetIndex myIndex;

    public ProjectDescriptor(JpsProject project, BuildDataManager dataManager) {
      myProject = project;
      this.dataManager = dataManager;
      myIndex = new BuildTargetIndex(project);
    }

    public JpsProject getProject() {
      return myProject;
    }

    public BuildTargetIndex getBuildTargetIndex() {
      return myIndex;
    }
  }

  // the module targets (production only) in dependency order, one a chunk
  public static class BuildTargetIndex {
    private final List<BuildTargetChunk> myChunks = new ArrayList<>();

    BuildTargetIndex(JpsProject project) {
      Set<JpsModule> sorted = new LinkedHashSet<>();
      project.getModules().forEach(module -> addSorted(module, sorted));
      sorted.forEach(module -> myChunks.add(new BuildTargetChunk(Collections.singleton(new ModuleBuildTarget(module, false)))));
    }

    private static void addSorted(JpsModule module, Set<JpsModule> sorted) {
      if (module == null || sorted.contains(module)) return;
      for (JpsDependencyElement dependency : module.getDependencies()) {
        // Only a direct self-dependency is skipped here; the host puts the modules of a dependency
        // cycle together in one chunk.
        if (dependency instanceof JpsDependencyElement.Module && ((JpsDependencyElement.Module)dependency).getModule() != module) {
          addSorted(((JpsDependencyElement.Module)dependency).getModule(), sorted);
        }
      }
      sorted.add(module);
    }

    public List<BuildTargetChunk> getSortedTargetChunks(CompileContext context) {
      return myChunks;
    }
  }
}
