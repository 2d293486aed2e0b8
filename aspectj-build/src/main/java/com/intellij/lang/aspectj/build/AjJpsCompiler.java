/*
 * Runs the AspectJ compiler in-process for one JPS module build target, then hands the resulting
 * class files to the JPS output consumer and dependency registrar. build() chooses a full compile
 * when the build is forced or the chunk was queued in the static rebuild set. Otherwise it
 * compares the stored hashes of aspect-path modules with their current ones and asks for a chunk
 * rebuild if they differ. During compilation, a subclass of AjBuildManager records which sources
 * produced which class files and which sources declare aspects, and it aborts an incremental build
 * as soon as a parsed unit holds an aspect. After a full production build, a hash of this module's
 * aspect class files is saved in the index, and modules that list this one on their aspect path
 * are marked dirty for another pass.
 */
package com.intellij.lang.aspectj.build;

import com.intellij.compiler.instrumentation.FailSafeClassReader;
import com.intellij.lang.aspectj.build.config.AjCompilerSettings;
import com.intellij.lang.aspectj.build.config.AjJpsModuleSettings;
import com.intellij.lang.aspectj.build.config.AjModuleSettings;
import com.intellij.lang.aspectj.build.config.AjPathEntries;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.Function;
import com.intellij.util.SmartList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.aspectj.ajdt.ajc.BuildArgParser;
import org.aspectj.ajdt.internal.compiler.ICompilerAdapter;
import org.aspectj.ajdt.internal.compiler.ast.AspectDeclaration;
import org.aspectj.ajdt.internal.core.builder.AjBuildConfig;
import org.aspectj.ajdt.internal.core.builder.AjBuildManager;
import org.aspectj.bridge.IMessageHandler;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.org.eclipse.jdt.internal.compiler.ClassFile;
import org.aspectj.org.eclipse.jdt.internal.compiler.CompilationResult;
import org.aspectj.org.eclipse.jdt.internal.compiler.ICompilerRequestor;
import org.aspectj.org.eclipse.jdt.internal.compiler.ast.Annotation;
import org.aspectj.org.eclipse.jdt.internal.compiler.ast.CompilationUnitDeclaration;
import org.aspectj.org.eclipse.jdt.internal.compiler.ast.TypeDeclaration;
import org.aspectj.org.eclipse.jdt.internal.compiler.env.ICompilationUnit;
import org.aspectj.org.eclipse.jdt.internal.compiler.lookup.TypeBinding;
import org.aspectj.org.eclipse.jdt.internal.compiler.problem.AbortCompilation;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.ModuleChunk;
import org.jetbrains.jps.ProjectPaths;
import org.jetbrains.jps.builders.BuildTarget;
import org.jetbrains.jps.builders.impl.BuildTargetChunk;
import org.jetbrains.jps.builders.java.JavaBuilderUtil;
import org.jetbrains.jps.builders.java.dependencyView.Callbacks;
import org.jetbrains.jps.incremental.BinaryContent;
import org.jetbrains.jps.incremental.CompileContext;
import org.jetbrains.jps.incremental.CompiledClass;
import org.jetbrains.jps.incremental.FSOperations;
import org.jetbrains.jps.incremental.ModuleBuildTarget;
import org.jetbrains.jps.incremental.ModuleLevelBuilder;
import org.jetbrains.jps.incremental.ProjectBuildException;
import org.jetbrains.jps.incremental.fs.CompilationRound;
import org.jetbrains.jps.incremental.java.JavaBuilder;
import org.jetbrains.jps.incremental.messages.BuildMessage;
import org.jetbrains.jps.incremental.messages.CompilerMessage;
import org.jetbrains.jps.incremental.messages.ProgressMessage;
import org.jetbrains.jps.model.JpsProject;
import org.jetbrains.jps.model.java.JpsJavaExtensionService;
import org.jetbrains.jps.model.java.JpsJavaModuleType;
import org.jetbrains.jps.model.java.compiler.JpsJavaCompilerConfiguration;
import org.jetbrains.jps.model.java.compiler.ProcessorConfigProfile;
import org.jetbrains.jps.model.module.JpsModule;
import org.jetbrains.org.objectweb.asm.ClassReader;
import org.jetbrains.org.objectweb.asm.ClassVisitor;
import org.jetbrains.org.objectweb.asm.Opcodes;

public class AjJpsCompiler {
  /**
   * Shared by all instances; doBuild holds it around batchBuild, so only one ajc batch build runs
   * at a time.
   */
  private static final Object ourLock = new Object();
  /**
   * Chunks whose next build must be full. build() adds a chunk before returning
   * CHUNK_REBUILD_REQUIRED and removes it when that chunk comes back, so the rebuild skips the
   * aspect checks that requested it. The set is synchronized because it is static and shared
   * across builds.
   */
  private static final Set<ModuleChunk> ourChunksToRebuild =
    Collections.synchronizedSet(new HashSet<ModuleChunk>());
  /**
   * Maps each file to its path so StringUtil.join can build the -bootclasspath and -classpath
   * values.
   */
  private static final Function<File, String> FILE_PATH = new Function<File, String>() {
    @Override
    public String fun(File file) {
      return file.getPath();
    }
  };

  private final CompileContext myContext;
  private final AjAspectPathIndex myIndex;
  private final ModuleChunk myChunk;
  private final List<? extends File> myToCompile;
  private final ModuleBuildTarget myTarget;
  private final AjCompilerSettings myCompilerSettings;
  private final ModuleLevelBuilder.OutputConsumer myOutputConsumer;
  private final AjModuleSettings myModuleSettings;

  public AjJpsCompiler(@NotNull CompileContext context,
                       @NotNull AjAspectPathIndex index,
                       @NotNull ModuleChunk chunk,
                       @NotNull List<? extends File> toCompile,
                       @NotNull ModuleBuildTarget target,
                       @NotNull AjCompilerSettings settings,
                       @NotNull ModuleLevelBuilder.OutputConsumer consumer) {
    myContext = context;
    myIndex = index;
    myChunk = chunk;
    myToCompile = toCompile;
    myTarget = target;
    myCompilerSettings = settings;
    myOutputConsumer = consumer;
    // May be null for a module without AspectJ settings; getCurrentAspectPath checks for null
    // before reading aspectPath.
    myModuleSettings = AjJpsModuleSettings.getSettings(target.getModule());
  }

  /**
   * Returns CHUNK_REBUILD_REQUIRED when the aspect path changed or an incremental compile met an
   * aspect, ABORT on compiler errors, ADDITIONAL_PASS_REQUIRED when dependent modules were marked
   * dirty, and OK otherwise.
   */
  public ModuleLevelBuilder.ExitCode build() throws ProjectBuildException, IOException {
    myContext.processMessage(new ProgressMessage(AjJpsBundle.message("aj.progress.loading")));
    // With nothing to compile, ajc is not run, but processOutput still registers the empty file
    // list with an empty output map.
    if (myToCompile.isEmpty()) {
      processOutput(new HashMap<String, Collection<String>>());
    }
    else {
      // Because of the short-circuit, remove only runs when the build is not forced, and it both
      // tests for and clears the queued flag in one step.
      boolean fullBuild = myContext.getScope().isBuildForced(myTarget) || ourChunksToRebuild.remove(myChunk);
      if (!fullBuild) {
        Map<String, Long> lastUsed = getLastUsedAspectPath();
        Map<String, Long> current = getCurrentAspectPath();
        // Map equality catches changed hashes and changed membership alike. For example, stored
        // {A=5} and current {A=7} differ, and so do stored {} and current {A=5}.
        if (!lastUsed.equals(current)) {
          AjBuilderBase.LOG.debug("aspect path changed, rebuilding chunk");
          ourChunksToRebuild.add(myChunk);
          return ModuleLevelBuilder.ExitCode.CHUNK_REBUILD_REQUIRED;
        }
      }

      List<String> command = getCommand();
      if (AjBuilderBase.LOG.isDebugEnabled()) AjBuilderBase.LOG.debug("command: " + command);

      // The handler is told whether weave info was requested on the command line.
      AjCompilerMessageHandler mh = new AjCompilerMessageHandler(myContext, command.contains("-showWeaveInfo"));
      String targetDir = AjBuilderBase.getTargetDir(myTarget);
      MyAjBuildManager manager = new MyAjBuildManager(mh, myContext, fullBuild, targetDir);
      // True only when an incremental compile found an aspect in a parsed unit and aborted.
      boolean aspectsChanged = doBuild(mh, manager, ArrayUtilRt.toStringArray(command));
      if (aspectsChanged) {
        AjBuilderBase.LOG.debug("aspect update detected, rebuilding chunk");
        ourChunksToRebuild.add(myChunk);
        return ModuleLevelBuilder.ExitCode.CHUNK_REBUILD_REQUIRED;
      }

      processOutput(manager.myOutputMap);

      boolean nextPass = false;
      // Only full production builds refresh the index. Test targets and incremental builds leave
      // the stored hashes as they were.
      if (fullBuild && !myTarget.isTests()) {
        // dependency tracking
        String name = myTarget.getModule().getName();
        long oldHash = myIndex.getSelfHash(name);
        Map<String, Long> hashes = getCurrentAspectPath();
        long newHash = computeHash(manager.myAspects, manager.myOutputMap);
        // This module's own hash is stored under the empty key, which getLastUsedAspectPath drops,
        // so later comparisons see only aspect-path modules.
        hashes.put("", newHash);
        myIndex.update(name, hashes);
        // Dependents are marked dirty only when the hash of this module's aspect output actually
        // changed.
        if (newHash != oldHash) {
          nextPass = forceRebuildDependent(name);
        }
      }

      // Errors are checked after output registration and the index update, so units that compiled
      // cleanly are still registered.
      if (mh.hasErrors()) {
        return ModuleLevelBuilder.ExitCode.ABORT;
      }

      if (nextPass) {
        return ModuleLevelBuilder.ExitCode.ADDITIONAL_PASS_REQUIRED;
      }
    }

    return ModuleLevelBuilder.ExitCode.OK;
  }

  /**
   * Loads the stored map for this module and drops the empty-key entry (the module's own hash),
   * which makes the result directly comparable with getCurrentAspectPath. With no stored state the
   * result is empty, which matches only when no Java module is on the aspect path.
   */
  private Map<String, Long> getLastUsedAspectPath() throws IOException {
    Map<String, Long> hashes = new HashMap<String, Long>();
    Map<String, Long> state = myIndex.getState(myTarget.getModule().getName());
    if (state != null) {
      for (Map.Entry<String, Long> entry : state.entrySet()) {
        if (!entry.getKey().isEmpty()) {
          hashes.put(entry.getKey(), entry.getValue());
        }
      }
    }
    return hashes;
  }

  /**
   * Builds a map from each aspect-path module entry that resolves to a Java module to that
   * module's current self hash in the index. Other entries, and entries that do not resolve, are
   * ignored. Null settings give an empty map.
   */
  private Map<String, Long> getCurrentAspectPath() throws IOException {
    Map<String, Long> hashes = new HashMap<String, Long>();
    if (myModuleSettings != null) {
      for (AjPathEntries.Entry entry : myModuleSettings.aspectPath) {
        if (entry instanceof AjPathEntries.ModuleEntry) {
          JpsModule module = ((AjPathEntries.ModuleEntry)entry).resolve();
          if (module != null && module.getModuleType() instanceof JpsJavaModuleType) {
            String name = module.getName();
            hashes.put(name, myIndex.getSelfHash(name));
          }
        }
      }
    }
    return hashes;
  }

  /**
   * Argument order: filtered ajc options, then javac-style options from JavaBuilder, -verbose, -d,
   * -bootclasspath, -classpath, -aspectpath, and finally the source file paths.
   */
  private List<String> getCommand() {
    List<String> command = new ArrayList<String>();

    AjCompilerSettings.addFilteredCompilerOptions(command, myCompilerSettings);

    ProcessorConfigProfile profile = null;
    // An annotation-processing profile is looked up only when the chunk has exactly one module;
    // otherwise null is passed on.
    if (myCompilerSettings.aptOptionsEnabled) {
      JpsProject project = myContext.getProjectDescriptor().getProject();
      JpsJavaCompilerConfiguration compilerConfig = JpsJavaExtensionService.getInstance().getCompilerConfiguration(project);
      Set<JpsModule> modules = myChunk.getModules();
      if (compilerConfig != null && modules.size() == 1) {
        JpsModule module = modules.iterator().next();
        profile = compilerConfig.getAnnotationProcessingProfile(module);
      }
    }

    JavaBuilder.addCompilationOptions(command, myContext, myChunk, profile);
    // replace "--release <v>" with "-source <v> -target <v>"
    for (ListIterator<String> i = command.listIterator(); i.hasNext(); ) {
      if (!"--release".equals(i.next())) continue;
      i.set("-source");
      String v = i.next();
      i.add("-target");
      i.add(v);
      break;
    }

    command.add("-verbose");

    // overwrite output dir
    command.add("-d");
    // The same directory is passed to MyAjBuildManager, which uses it to compute output class
    // paths, so the two must agree.
    command.add(AjBuilderBase.getTargetDir(myTarget));

    Collection<File> bootClassPath = ProjectPaths.getPlatformCompilationClasspath(myChunk, false);
    if (!bootClassPath.isEmpty()) {
      command.add("-bootclasspath");
      command.add(StringUtil.join(bootClassPath, FILE_PATH, File.pathSeparator));
    }

    Collection<File> classPath = ProjectPaths.getCompilationClasspath(myChunk, false);
    // A non-empty ajc path is appended last to the compile classpath.
    if (!myCompilerSettings.ajcPath.isEmpty()) {
      classPath.add(new File(myCompilerSettings.ajcPath));
    }
    if (!classPath.isEmpty()) {
      command.add("-classpath");
      command.add(StringUtil.join(classPath, FILE_PATH, File.pathSeparator));
    }

    List<String> aspectPath = AjBuilderBase.getAspectPath(myTarget, myModuleSettings);
    if (!aspectPath.isEmpty()) {
      command.add("-aspectpath");
      command.add(StringUtil.join(aspectPath, File.pathSeparator));
    }

    // Source files go last as plain arguments; doBuild fails if the parsed config ends up with no
    // sources.
    for (File file : myToCompile) {
      command.add(file.getPath());
    }

    return command;
  }

  /**
   * Parses the argument array into an AjBuildConfig, rejects bad arguments or a missing source
   * list with ProjectBuildException, enables model generation, runs the batch build under the
   * shared lock, and returns the rebuild flag set by the adapter.
   */
  private static boolean doBuild(AjCompilerMessageHandler mh,
                                 MyAjBuildManager manager,
                                 String[] args) throws ProjectBuildException, IOException {
    BuildArgParser parser = new BuildArgParser(mh);
    AjBuildConfig config = parser.genBuildConfig(args);

    if (mh.hasErrors()) {
      throw new ProjectBuildException("Internal error: bad args");
    }
    if (!config.hasSources()) {
      throw new ProjectBuildException("Internal error: no sources");
    }
    config.setGenerateModelMode(true);

    synchronized (ourLock) {
      manager.batchBuild(config, mh);
    }

    return manager.myRebuildRequested;
  }

  /**
   * Registers every input file as compiled in this round, then marks each source present in the
   * map as successfully compiled and registers each of its class files. Sources with errors are
   * absent from the map and so are never marked successful. Class bytes are read back from disk,
   * where ajc wrote them.
   */
  private void processOutput(Map<String, Collection<String>> map) throws IOException {
    JavaBuilderUtil.registerFilesToCompile(myContext, myToCompile);
    Callbacks.Backend callback = JavaBuilderUtil.getDependenciesRegistrar(myContext);

    for (Map.Entry<String, Collection<String>> entry : map.entrySet()) {
      String srcPath = entry.getKey();
      File srcFile = new File(srcPath);
      JavaBuilderUtil.registerSuccessfullyCompiled(myContext, srcFile);
      for (String outPath : entry.getValue()) {
        File outFile = new File(outPath);
        byte[] bytes = FileUtil.loadFileBytes(outFile);
        ClassReader reader = new FailSafeClassReader(bytes);
        CompiledClass compiledClass = new CompiledClass(outFile, srcFile, readClassName(reader), new BinaryContent(bytes));
        myOutputConsumer.registerCompiledClass(myTarget, compiledClass);
        // A failure to extract dependencies becomes a warning tied to the source file, so the
        // build continues and the class stays registered.
        try {
          callback.associate(outPath, srcPath, reader);
        }
        catch (Throwable e) {
          String message = "Class dependency information may be incomplete! Error parsing generated class " + outPath;
          AjBuilderBase.LOG.info(message, e);
          myContext.processMessage(new CompilerMessage(
            "ajc", BuildMessage.Kind.WARNING, message + "\n" + CompilerMessage.getTextFromThrowable(e), srcPath
          ));
        }
      }
    }
  }

  /**
   * Folds path hash, modification time and length of every class file from aspect sources into a
   * base-31 polynomial, in the order of the aspects list. For one file with path hash p, time m
   * and length l: ((0*31+p)*31+m)*31+l. With no aspects the result is 0, and long overflow wraps.
   */
  private static long computeHash(List<String> aspects, Map<String, Collection<String>> map) {
    long hash = 0;
    for (String aspect : aspects) {
      // Aspect paths and output-map keys are both normalized with toSystemIndependentName, so this
      // lookup can match.
      Collection<String> classFiles = map.get(aspect);
      if (classFiles != null) {
        for (String classFile : classFiles) {
          hash = hash * 31 + classFile.hashCode();
          File file = new File(classFile);
          hash = hash * 31 + file.lastModified();
          hash = hash * 31 + file.length();
        }
      }
    }
    return hash;
  }

  /**
   * Collects the modules whose aspect path holds a module entry named after this one, then walks
   * the sorted target chunks and marks every target of those modules, production and test, dirty
   * for the next compilation round. Returns true when at least one target was marked.
   */
  private boolean forceRebuildDependent(String name) throws IOException {
    Set<JpsModule> toRebuild = new HashSet<JpsModule>();
    for (JpsModule module : myContext.getProjectDescriptor().getProject().getModules()) {
      AjModuleSettings settings = AjJpsModuleSettings.getSettings(module);
      if (settings != null) {
        for (AjPathEntries.Entry entry : settings.aspectPath) {
          // The match is by entry name, without resolving the module.
          if (entry instanceof AjPathEntries.ModuleEntry && name.equals(entry.getName())) {
            toRebuild.add(module);
          }
        }
      }
    }

    boolean rebuild = false;
    if (!toRebuild.isEmpty()) {
      for (BuildTargetChunk chunk : myContext.getProjectDescriptor().getBuildTargetIndex().getSortedTargetChunks(myContext)) {
        for (BuildTarget<?> target : chunk.getTargets()) {
          if (target instanceof ModuleBuildTarget) {
            JpsModule module = ((ModuleBuildTarget)target).getModule();
            if (toRebuild.contains(module)) {
              // Each matching target is marked in its own single-target chunk.
              FSOperations.markDirty(myContext, CompilationRound.NEXT,
                                     new ModuleChunk(Collections.singleton((ModuleBuildTarget)target)),
                                     null);
              rebuild = true;
            }
          }
        }
      }
    }
    return rebuild;
  }

  /**
   * Visits only the class header and converts the internal name to dotted form; for example,
   * com/a/B$C becomes com.a.B$C. If visit is never called, the result is null.
   */
  private static String readClassName(ClassReader reader) {
    final Ref<String> nameRef = Ref.create();
    reader.accept(new ClassVisitor(Opcodes.ASM7) {
      @Override
      public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
        nameRef.set(name.replace('/', '.'));
      }
    }, ClassReader.SKIP_DEBUG | ClassReader.SKIP_CODE | ClassReader.SKIP_FRAMES);
    return nameRef.get();
  }

  /**
   * Forwards each result unchanged; it exists so an anonymous subclass can override acceptResult
   * and still reach the original through super.
   */
  private static class DelegatingCompilerRequestor implements ICompilerRequestor {
    private final ICompilerRequestor delegate;

    DelegatingCompilerRequestor(ICompilerRequestor delegate) {
      this.delegate = delegate;
    }

    @Override
    public void acceptResult(CompilationResult result) {
      delegate.acceptResult(result);
    }
  }

  /**
   * Forwards every compiler phase callback to the original adapter, so an anonymous subclass can
   * override just the phases it needs.
   */
  private static class DelegatingCompilerAdapter implements ICompilerAdapter {
    private final ICompilerAdapter delegate;

    DelegatingCompilerAdapter(ICompilerAdapter original) {
      delegate = original;
    }

    public void afterDietParsing(CompilationUnitDeclaration[] units) {
      delegate.afterDietParsing(units);
    }

    public void beforeCompiling(ICompilationUnit[] sourceUnits) {
      delegate.beforeCompiling(sourceUnits);
    }

    public void afterCompiling(CompilationUnitDeclaration[] units) {
      delegate.afterCompiling(units);
    }

    public void beforeProcessing(CompilationUnitDeclaration unit) {
      delegate.beforeProcessing(unit);
    }

    public void afterProcessing(CompilationUnitDeclaration unit, int unitIndex) {
      delegate.afterProcessing(unit, unitIndex);
    }

    public void beforeResolving(CompilationUnitDeclaration unit) {
      delegate.beforeResolving(unit);
    }

    public void afterResolving(CompilationUnitDeclaration unit) {
      delegate.afterResolving(unit);
    }

    public void beforeAnalysing(CompilationUnitDeclaration unit) {
      delegate.beforeAnalysing(unit);
    }

    public void afterAnalysing(CompilationUnitDeclaration unit) {
      delegate.afterAnalysing(unit);
    }

    public void beforeGenerating(CompilationUnitDeclaration unit) {
      delegate.beforeGenerating(unit);
    }

    public void afterGenerating(CompilationUnitDeclaration unit) {
      delegate.afterGenerating(unit);
    }
  }

  /**
   * Collects per-build state that the outer class reads after batchBuild returns: the aspect
   * sources, the source-to-class-file map, and the rebuild flag.
   */
  private static class MyAjBuildManager extends AjBuildManager {
    private static final String ASPECT_ANNO_NAME = "Aspect";
    /**
     * JVM type descriptor of the Aspect annotation, compared against resolved annotation
     * signatures in isAspect.
     */
    private static final String ASPECT_ANNO_SIG = "L" + Aspect.class.getName().replace('.', '/') + ";";

    private final CompileContext myContext;
    private final boolean myFullBuild;
    private final String myTargetDir;
    private boolean myRebuildRequested = false;
    private final List<String> myAspects = new SmartList<String>();
    /**
     * Keys are normalized source paths; values are normalized class file paths under the target
     * directory.
     */
    private final Map<String, Collection<String>> myOutputMap = new HashMap<String, Collection<String>>();

    MyAjBuildManager(IMessageHandler handler, CompileContext context, boolean fullBuild, String targetDir) {
      super(handler);
      myContext = context;
      myFullBuild = fullBuild;
      myTargetDir = targetDir;
    }

    @Override
    public ICompilerAdapter getAdapter(org.aspectj.org.eclipse.jdt.internal.compiler.Compiler forCompiler) {
      return new DelegatingCompilerAdapter(super.getAdapter(forCompiler)) {
        // On a full build it collects the paths of sources that declare aspects. On an incremental
        // build, if any unit holds an aspect, the build stops and the chunk is rebuilt, because
        // changing an aspect can affect classes that were not recompiled.
        public void afterDietParsing(CompilationUnitDeclaration[] units) {
          super.afterDietParsing(units);
          if (myFullBuild) {
            for (CompilationUnitDeclaration unit : units) {
              if (!containAspect(unit.types)) {
                continue;
              }
              // The path is normalized the same way as the output-map keys so computeHash can find
              // this source's class files.
              myAspects.add(FileUtil.toSystemIndependentName(new String(unit.getFileName())));
            }
          }
          else {
            for (CompilationUnitDeclaration unit : units) {
              if (containAspect(unit.types)) {
                myRebuildRequested = true;
                // Throwing here ends the compile; doBuild reads the flag after batchBuild returns.
                throw new AbortCompilation();
              }
            }
          }
        }

        @Override
        public void beforeProcessing(CompilationUnitDeclaration unit) {
          // Progress shows only the file name, not its directory.
          String name = new File(new String(unit.getFileName())).getName();
          myContext.processMessage(new ProgressMessage(AjJpsBundle.message("aj.progress.compiling", name)));
          super.beforeProcessing(unit);
        }
      };
    }

    @Override
    public ICompilerRequestor getBatchRequestor() {
      return new DelegatingCompilerRequestor(super.getBatchRequestor()) {
        @Override
        public void acceptResult(CompilationResult result) {
          // Results with errors are skipped but still forwarded. Each path is targetDir + '/' +
          // name + ".class"; for example, target "out/prod" with name "com/a/B" gives
          // "out/prod/com/a/B.class".
          if (result != null && !result.hasErrors()) {
            Collection<String> targets = new SmartList<String>();
            for (ClassFile file : result.getClassFiles()) {
              targets.add(FileUtil.toSystemIndependentName(myTargetDir + '/' + new String(file.fileName()) + ".class"));
            }
            myOutputMap.put(FileUtil.toSystemIndependentName(new String(result.getFileName())), targets);
          }
          super.acceptResult(result);
        }
      };
    }

    /**
     * Searches top-level types and, recursively, their member types; a null array yields false.
     */
    private static boolean containAspect(TypeDeclaration[] types) {
      if (types != null) {
        for (TypeDeclaration type : types) {
          if (isAspect(type) || containAspect(type.memberTypes)) {
            return true;
          }
        }
      }
      return false;
    }

    /**
     * A type counts as an aspect if it is a code-style AspectDeclaration or carries an annotation
     * whose last name token is "Aspect". When that annotation's type is not yet resolved, as after
     * diet parsing, the simple name alone is enough. When it is resolved, its signature must equal
     * ASPECT_ANNO_SIG.
     */
    private static boolean isAspect(TypeDeclaration type) {
      if (type instanceof AspectDeclaration) {
        return true;
      }
      if (type.annotations != null) {
        for (Annotation annotation : type.annotations) {
          if (equals(annotation.type.getLastToken(), ASPECT_ANNO_NAME)) {
            TypeBinding resolved = annotation.resolvedType;
            if (resolved == null || equals(resolved.signature(), ASPECT_ANNO_SIG)) {
              return true;
            }
          }
        }
      }
      return false;
    }

    /**
     * Compares a char array with a string character by character; a null array or a different
     * length gives false.
     */
    private static boolean equals(char[] chars, String string) {
      if (chars == null || chars.length != string.length()) {
        return false;
      }
      for (int i = 0; i < chars.length; i++) {
        if (chars[i] != string.charAt(i)) {
          return false;
        }
      }
      return true;
    }
  }
}
