/*
 * Validates the JSP files in a web artifact's output by running an external Jasper process, then
 * turns its output into build messages and stored dependency timestamps. build collects the files
 * to check: dirty files, plus stored JSPs whose recorded dependencies changed on disk, minus
 * validation excludes. It then assembles the JVM options, classpath and Jasper arguments and
 * passes the command line to runJasper. runJasper sends the file list to the process's standard
 * input and drains stdout through OutputParser and stderr through ParsingErrorThread on pooled
 * threads. It then reports errors and records, for each successfully validated JSP, every
 * dependency path with its current timestamp, which the next build compares against.
 */
package org.jetbrains.jps.javaee.build.jspValidation;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.io.FileFilters;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.rt.jasper2.LineReader;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.lang.JavaVersion;

import gnu.trove.THashSet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.builders.BuildOutputConsumer;
import org.jetbrains.jps.builders.DirtyFilesHolder;
import org.jetbrains.jps.builders.FileProcessor;
import org.jetbrains.jps.builders.artifacts.impl.ArtifactOutToSourceStorageProvider;
import org.jetbrains.jps.incremental.CompileContext;
import org.jetbrains.jps.incremental.ExternalProcessUtil;
import org.jetbrains.jps.incremental.FSOperations;
import org.jetbrains.jps.incremental.TargetBuilder;
import org.jetbrains.jps.incremental.artifacts.ArtifactBuildTarget;
import org.jetbrains.jps.incremental.artifacts.ArtifactOutputToSourceMapping;
import org.jetbrains.jps.incremental.artifacts.impl.JpsArtifactUtil;
import org.jetbrains.jps.incremental.messages.BuildMessage;
import org.jetbrains.jps.incremental.messages.CompilerMessage;
import org.jetbrains.jps.incremental.messages.ProgressMessage;
import org.jetbrains.jps.incremental.storage.BuildDataManager;
import org.jetbrains.jps.model.JpsDummyElement;
import org.jetbrains.jps.model.JpsProject;
import org.jetbrains.jps.model.artifact.JpsArtifact;
import org.jetbrains.jps.model.java.JpsJavaDependencyExtension;
import org.jetbrains.jps.model.java.JpsJavaDependencyScope;
import org.jetbrains.jps.model.java.JpsJavaExtensionService;
import org.jetbrains.jps.model.java.JpsJavaSdkType;
import org.jetbrains.jps.model.java.LanguageLevel;
import org.jetbrains.jps.model.java.compiler.JpsCompilerExcludes;
import org.jetbrains.jps.model.java.compiler.JpsJavaCompilerConfiguration;
import org.jetbrains.jps.model.library.JpsTypedLibrary;
import org.jetbrains.jps.model.library.sdk.JpsSdk;
import org.jetbrains.jps.model.library.sdk.JpsSdkReference;
import org.jetbrains.jps.model.module.JpsDependencyElement;
import org.jetbrains.jps.model.module.JpsModule;
import org.jetbrains.jps.model.module.JpsModuleSourceDependency;
import org.jetbrains.jps.service.SharedThreadPool;

/**
 * Builder registered only for JspValidationTarget.TYPE, passed as the single target type in the
 * constructor.
 */
public class JasperValidator extends TargetBuilder<JspValidationRootDescriptor, JspValidationTarget> {
  private static final Logger LOG = Logger.getInstance(JasperValidator.class);
  // keys used in pass-through parameters
  public static final String JASPER_VERSION_KEY = "JASPER.VERSION";
  public static final String JASPER_CLASSPATH = "JASPER.CLASSPATH";
  /**
   * Read with Boolean.parseBoolean, so an absent value or anything other than "true" (ignoring
   * case) means false.
   */
  public static final String JASPER_REQUIRES_JAVA_COMPILER_KEY = "JASPER.REQUIRES.JAVA.COMPILER";

  static final String BUILDER_NAME = "Jasper Validator";
  /**
   * Project language levels above this are clamped to it with a warning, and it is also used when
   * the project has no language level.
   */
  private static final LanguageLevel HIGHEST_SUPPORTED_LANGUAGE_LEVEL = LanguageLevel.JDK_12;

  public JasperValidator() {
    super(Collections.singleton(JspValidationTarget.TYPE));
  }

  @Override
  public void build(@NotNull JspValidationTarget target,
                    @NotNull DirtyFilesHolder<JspValidationRootDescriptor, JspValidationTarget> holder,
                    @NotNull BuildOutputConsumer outputConsumer, @NotNull CompileContext context) throws IOException {
    String jasperVersion = context.getBuilderParameter(JASPER_VERSION_KEY);
    String jasperClasspath = context.getBuilderParameter(JASPER_CLASSPATH);
    // Both pass-through parameters are required; if either is missing, the build silently does
    // nothing, not even storage cleanup.
    if (jasperVersion == null || jasperClasspath == null) {
      return;
    }
    boolean jasperRequiresJavaCompiler = Boolean.parseBoolean(context.getBuilderParameter(JASPER_REQUIRES_JAVA_COMPILER_KEY));

    final List<File> filesToValidate = new ArrayList<>();
    JpsProject project = context.getProjectDescriptor().getProject();
    holder.processDirtyFiles(new FileProcessor<JspValidationRootDescriptor, JspValidationTarget>() {
      @Override
      public boolean apply(JspValidationTarget target, File file, JspValidationRootDescriptor root) throws IOException {
        filesToValidate.add(file);
        return true;
      }
    });

    JspDependenciesStorage dependenciesStorage = context.getProjectDescriptor().dataManager
      .getStorage(target, JspDependenciesStorageProvider.INSTANCE);
    Iterator<String> iterator = dependenciesStorage.getKeysIterator();
    // Seeded with the dirty files so a stored JSP that is already queued is neither rechecked nor
    // added a second time; files are compared by path using FileUtil's hashing strategy.
    Set<File> processed = new THashSet<>(filesToValidate, FileUtil.FILE_HASHING_STRATEGY);
    while (iterator.hasNext()) {
      String filePath = iterator.next();

      File file = new File(filePath);
      if (!processed.add(file)) continue;

      // A stored key with no state record is not revalidated here unless it was dirty.
      List<Pair<String, Long>> state = dependenciesStorage.getState(filePath);
      if (state != null) {
        for (Pair<String, Long> pair : state) {
          long lastModified = FSOperations.lastModified(new File(pair.first));
          // Any dependency whose current timestamp differs from the one stored after its last
          // successful validation forces the JSP to be validated again, once.
          if (lastModified != pair.second.longValue()) {
            filesToValidate.add(file);
            break;
          }
        }
      }
    }

    // Records of removed files are dropped so their stale dependencies are not scanned in later
    // builds.
    for (String file : holder.getRemovedFiles(target)) {
      dependenciesStorage.remove(file);
    }

    JpsJavaCompilerConfiguration compilerConfiguration = JpsJavaExtensionService.getInstance().getCompilerConfiguration(project);
    if (compilerConfiguration != null) {
      JpsCompilerExcludes excludes = compilerConfiguration.getValidationExcludes();
      // Exclusion is judged on the source file found through the artifact's output-to-source
      // mapping; a file with no known source is always kept.
      filesToValidate.removeIf(file -> {
        String sourcePath = findSourcePath(file.getPath(), context, target.getArtifact());
        return sourcePath != null && excludes.isExcluded(new File(sourcePath));
      });
    }

    // Checked after exclusion, so no process is started when every candidate was excluded.
    if (filesToValidate.isEmpty()) {
      return;
    }

    LOG.debug("Validating JSP files using Jasper " + jasperVersion);
    // Jasper's generated output goes to this directory under the target's data root, passed below
    // as -d.
    File outputDir = new File(context.getProjectDescriptor().dataManager.getDataPaths().getTargetDataRoot(target), "jasper-output");
    FileUtil.createDirectory(outputDir);

    List<String> vmOptions = new ArrayList<>();
    int maxHeapSize = JpsJavaExtensionService.getInstance().getOrCreateCompilerConfiguration(project)
      .getCurrentCompilerOptions().MAXIMUM_HEAP_SIZE;
    // The configured heap size is in megabytes, e.g. 700 gives "-Xmx700m".
    vmOptions.add("-Xmx" + maxHeapSize + "m");
    String debugPort = System.getProperty("intellij.jasper.validator.debug.port");
    if (debugPort != null) {
      // With suspend=y the Jasper process waits for a debugger to attach on that port before
      // running.
      vmOptions.add("-agentlib:jdwp=transport=dt_socket,address=" + debugPort + ",suspend=y,server=y");
    }

    List<String> classPath = populateClasspath(target, jasperClasspath);
    List<String> programParameters = new ArrayList<>();

    LanguageLevel projectLanguageLevel = JpsJavaExtensionService.getInstance().getOrCreateProjectExtension(project).getLanguageLevel();
    LanguageLevel languageLevel;
    if (projectLanguageLevel != null) {
      // Example: a project at JDK_14 compares above JDK_12, so a warning is reported and level 12
      // is passed to Jasper.
      if (projectLanguageLevel.compareTo(HIGHEST_SUPPORTED_LANGUAGE_LEVEL) > 0) {
        context.processMessage(new CompilerMessage(BUILDER_NAME, BuildMessage.Kind.WARNING,
                         "Java " + projectLanguageLevel.toJavaVersion() + " is not supported, Java "
                         + HIGHEST_SUPPORTED_LANGUAGE_LEVEL.toJavaVersion() + " will be used instead."));
        languageLevel = HIGHEST_SUPPORTED_LANGUAGE_LEVEL;
      } else {
        languageLevel = projectLanguageLevel;
      }
    }
    else {
      languageLevel = HIGHEST_SUPPORTED_LANGUAGE_LEVEL;
    }

    // The same value is used for both -source and -target, e.g. "1.8" for Java 8 or "12" for Java
    // 12.
    String javaVersionOption = getJavaVersionForJasper(languageLevel.toJavaVersion());
    programParameters.add("-source");
    programParameters.add(javaVersionOption);
    programParameters.add("-target");
    programParameters.add(javaVersionOption);
    programParameters.add("-d");
    programParameters.add(outputDir.getAbsolutePath());
    programParameters.add("-mapped");
    programParameters.add("-compile");
    programParameters.add("-uriroot");
    // The artifact output path is Jasper's uri root and also the base directory OutputParser uses
    // to resolve relative paths.
    final String directoryToValidate = target.getArtifact().getOutputPath();
    programParameters.add(directoryToValidate);
    programParameters.add("-p");
    programParameters.add("jsp");

    JpsSdkReference<JpsDummyElement> jdkRef = project.getSdkReferencesTable().getSdkReference(JpsJavaSdkType.INSTANCE);
    // Without a resolvable project JDK the build returns here, after the storage cleanup above but
    // before any validation or message.
    if (jdkRef == null) {
      return;
    }
    JpsTypedLibrary<JpsSdk<JpsDummyElement>> jdk = jdkRef.resolve();
    if (jdk == null) {
      return;
    }
    JpsSdk<JpsDummyElement> jdkProperties = jdk.getProperties();

    JavaVersion jdkVersion = JavaVersion.tryParse(jdkProperties.getVersionString());
    // An unparseable version string yields null and is treated as a pre-9 JDK, so tools.jar would
    // be added.
    boolean isModularJdk = jdkVersion != null && jdkVersion.feature >= 9;
    boolean useCommandLineWrapper = true;
    // When Jasper needs a Java compiler, a pre-9 JDK gets lib/tools.jar from its home on the
    // classpath, while on 9 or later the command-line wrapper is turned off instead.
    if (jasperRequiresJavaCompiler) {
      if (!isModularJdk) {
        classPath.add(new File(jdkProperties.getHomePath(), "lib/tools.jar").getAbsolutePath());
      }
      else {
        useCommandLineWrapper = false;
      }
    }

    String javaExecutable = JpsJavaSdkType.getJavaExecutable(jdkProperties);
    List<String> commandLine =
      ExternalProcessUtil.buildJavaCommandLine(javaExecutable, "com.intellij.rt.jasper2.Jasper2Runner",
                                               Collections.emptyList(), classPath, vmOptions, programParameters,
                                               useCommandLineWrapper, false);

    if (context.getLoggingManager().getProjectBuilderLogger().isEnabled()) {
      context.getLoggingManager().getProjectBuilderLogger().logCompiledFiles(filesToValidate, BUILDER_NAME, "Validating JSP files:");
    }
    runJasper(commandLine, filesToValidate, directoryToValidate, target, context);
  }

  /**
   * Feature versions up to 8 use the "1.N" form (7 gives "1.7"); later versions use the bare
   * number (11 gives "11").
   */
  @NotNull
  private static String getJavaVersionForJasper(JavaVersion javaVersion) {
    //noinspection SpellCheckingInspection
    return javaVersion.feature <= 8 ? "1." + javaVersion.feature : String.valueOf(javaVersion.feature);
  }

  /**
   * Runs the prepared command, feeds it the files, and after the process ends either reports a
   * process failure or publishes per-file errors and stores dependency timestamps for validated
   * JSPs.
   */
  private void runJasper(List<String> commandLine, Collection<File> filesToValidate, String directoryToValidate,
                         JspValidationTarget target, CompileContext context) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Starting Jasper Validator: " + commandLine);
      LOG.debug(" files to process (" + filesToValidate.size() + "):");
      for (File file : filesToValidate) {
        LOG.debug(" " + file.getAbsolutePath());
      }
    }

    try {
      final Process process = new ProcessBuilder(commandLine).start();
      try (OutputStream outputStream = process.getOutputStream()) {
        // The list starts with a blank line, then each absolute path in UTF-8 followed by a
        // newline; closing the stream afterwards gives the process end of input after the last
        // path.
        outputStream.write('\n');
        for (File file : filesToValidate) {
          outputStream.write(file.getAbsolutePath().getBytes(StandardCharsets.UTF_8));
          outputStream.write('\n');
        }
      }

      OutputParser outputParser = new OutputParser(process, context, target, new File(directoryToValidate));
      // stdout and stderr are drained on separate pooled threads while this thread waits, so
      // neither pipe can fill up and stall the process.
      Future<?> parsingThreadFuture = SharedThreadPool.getInstance().submit(outputParser);
      ParsingErrorThread parsingErrorThread = new ParsingErrorThread(process);
      Future<?> parsingErrorThreadFuture = SharedThreadPool.getInstance().submit(parsingErrorThread);

      int exitCode = process.waitFor();
      // Both readers are joined before stderr, buffered errors or results are read, so every
      // line of output has been parsed; an interrupt or failure in a reader is ignored and
      // whatever was parsed so far is used.
      try {
        parsingThreadFuture.get();
        parsingErrorThreadFuture.get();
      }
      catch (InterruptedException | ExecutionException ignored) {
      }
      // On a non-zero exit only one error is reported, such as "Jasper process finished with exit
      // code 1:" plus the first stderr line, and no per-file errors or dependency records are
      // published.
      if (exitCode != 0) {
        String errorText = StringUtil.notNullize(parsingErrorThread.getErrorText());
        LOG.info(errorText);
        // substringBefore gives null when there is no newline, in which case the whole stderr text
        // is used as the first line.
        String firstLine = ObjectUtils.notNull(StringUtil.substringBefore(errorText, "\n"), errorText).trim();
        String message = "Jasper process finished with exit code " + exitCode;
        if (!firstLine.isEmpty()) {
          message += ":\n" + firstLine;
        }
        context.processMessage(new CompilerMessage(getPresentableName(), BuildMessage.Kind.ERROR, message));
        return;
      }
      // Must run before getSuccessfullyValidated, because it removes from that list the JSPs that
      // were only included by others.
      outputParser.processErrors();

      List<JspFileDependenciesData> validated = outputParser.getSuccessfullyValidated();
      JspDependenciesStorage storage = context.getProjectDescriptor().dataManager.getStorage(target, JspDependenciesStorageProvider.INSTANCE);
      // Each record is keyed by the JSP's absolute path and stores timestamps read after
      // validation; build compares them with the files on disk in the next run.
      for (JspFileDependenciesData data : validated) {
        List<Pair<String, Long>> state = new ArrayList<>();
        for (File dependency : data.getDependencies()) {
          state.add(Pair.create(dependency.getAbsolutePath(), FSOperations.lastModified(dependency)));
        }
        storage.update(data.getJspFile().getAbsolutePath(), state);
      }
    }
    catch (IOException e) {
      LOG.info(e);
      context.processMessage(new CompilerMessage(getPresentableName(), BuildMessage.Kind.ERROR, e.getMessage()));
    }
    catch (InterruptedException e) {
      LOG.debug(e);
    }
  }

  /**
   * Builds the classpath in this order: the Jasper entries split on the platform path separator,
   * then the sorted absolute class roots of selected dependencies of the artifact's modules, then
   * the jars in the lib folder of each parent EAR output.
   */
  @NotNull
  private static List<String> populateClasspath(@NotNull JspValidationTarget target, String jasperClasspath) {
    List<String> classPath = new ArrayList<>(StringUtil.split(jasperClasspath, File.pathSeparator));
    final Set<JpsModule> modules = JpsArtifactUtil.getModulesIncludedInArtifacts(Collections.singletonList(target.getArtifact()));

    // Selects provided-scope dependencies and source dependencies on modules outside the artifact;
    // && binds tighter than ||, so either branch alone is enough.
    Condition<JpsDependencyElement> condition = dependency -> {
      final JpsJavaDependencyExtension extension =
        JpsJavaExtensionService.getInstance().getDependencyExtension(dependency);
      return extension != null && extension.getScope() == JpsJavaDependencyScope.PROVIDED
             || dependency instanceof JpsModuleSourceDependency && !modules.contains(dependency.getContainingModule());
    };

    // Collected into a set so a root reachable from several modules appears once, then sorted so
    // the order does not depend on set iteration.
    Set<File> notIncludedDependencies = modules.stream().flatMap(module -> JpsJavaExtensionService.dependencies(module)
      .withoutSdk().recursivelyExportedOnly().satisfying(condition).classes().getRoots().stream())
      .collect(Collectors.toCollection(() -> new THashSet<>(FileUtil.FILE_HASHING_STRATEGY)));

    classPath.addAll(notIncludedDependencies.stream().map(File::getAbsolutePath).sorted().collect(Collectors.toList()));

    for (JpsArtifact ear : target.getParentEars()) {
      String earOutputPath = ear.getOutputPath();
      if (earOutputPath != null) {
        // listFiles returns null when the directory is missing or unreadable, which is skipped;
        // only .jar files are taken, in the order listFiles returns them.
        File[] jarsInLib = new File(earOutputPath, "lib").listFiles(FileFilters.withExtension("jar"));
        if (jarsInLib != null) {
          for (File jar : jarsInLib) {
            classPath.add(jar.getAbsolutePath());
          }
        }
      }
    }
    return classPath;
  }

  @NotNull
  public String getPresentableName() {
    return BUILDER_NAME;
  }

  /**
   * Maps an artifact output path to its first recorded source path using the artifact's
   * output-to-source storage; returns null when there is no mapping or reading the storage fails.
   */
  private static String findSourcePath(String path, CompileContext compileContext, JpsArtifact webArtifact) {
    try {
      BuildDataManager dataManager = compileContext.getProjectDescriptor().dataManager;
      ArtifactOutputToSourceMapping outSrcMapping = dataManager.getStorage(new ArtifactBuildTarget(webArtifact),
                                                                           ArtifactOutToSourceStorageProvider.INSTANCE);
      List<ArtifactOutputToSourceMapping.SourcePathAndRootIndex> sources = outSrcMapping.getState(path);
      if (sources == null || sources.isEmpty()) {
        return null;
      }
      return sources.get(0).getPath();
    }
    catch (IOException e) {
      LOG.debug(e);
      return null;
    }
  }

  /**
   * Reads all of the process's stderr as UTF-8 text; the field is volatile so text written on the
   * pool thread is visible to runJasper, and it stays null if reading failed.
   */
  private static class ParsingErrorThread implements Runnable {
    private final InputStream myInputStream;
    private volatile String myErrorText;

    private ParsingErrorThread(Process process) {
      myInputStream = process.getErrorStream();
    }

    @Override
    public void run() {
      try {
        char[] chars = FileUtil.adaptiveLoadText(new InputStreamReader(myInputStream, StandardCharsets.UTF_8));
        myErrorText = new String(chars);
        LOG.debug(myErrorText);
      }
      catch (IOException ignored) { }
    }

    private String getErrorText() {
      return myErrorText;
    }
  }

  /**
   * Parses Jasper's stdout, where a marker line is followed by its fields one per line; it
   * collects successfully validated JSPs and buffers per-file errors until runJasper calls
   * processErrors.
   */
  private static class OutputParser implements Runnable {
    private final Process myProcess;
    private final File myExplodedDir;
    /**
     * Set by VALIDATING and cleared after a success or error block; findFile falls back to it when
     * a path line is null.
     */
    private File myLastProcessedFile;
    private final LineReader myLineReader;
    private final CompileContext myContext;
    private final JpsArtifact myWebArtifact;
    private final JspFileDependenciesAnalyzer myDependenciesAnalyzer;
    private final List<JspFileDependenciesData> mySuccessfullyValidated = new ArrayList<>();
    private final MultiMap<File, CompilerMessage> myErrorMessages = MultiMap.create(FileUtil.FILE_HASHING_STRATEGY);

    private OutputParser(Process process, CompileContext compileContext, JspValidationTarget target, File explodedDir) throws IOException {
      myProcess = process;
      myContext = compileContext;
      myWebArtifact = target.getArtifact();
      myLineReader = new LineReader(process.getInputStream());
      myExplodedDir = explodedDir;
      File targetDataRoot = compileContext.getProjectDescriptor().dataManager.getDataPaths().getTargetDataRoot(target);
      myDependenciesAnalyzer = new JspFileDependenciesAnalyzer(
        new File(targetDataRoot, "class-file-data"),
        compileContext.getProjectDescriptor().dataManager.getMappings()
      );
    }

    /**
     * VALIDATE-SUCCESS is followed by the JSP path, the class file path, a count N and N included
     * paths; a malformed or missing count throws NumberFormatException, which ends run early.
     */
    private void processLine(String line) {
      if (line.startsWith("VALIDATING")) {
        File file = findFile(myLineReader.getNextLine());
        if (file == null) return;
        myLastProcessedFile = file;
        myContext.processMessage(new ProgressMessage("Validating JSP files"));
      }
      else if (line.startsWith("VALIDATE-SUCCESS")) {
        String jspFilePath = myLineReader.getNextLine();
        String classFilePath = myLineReader.getNextLine();
        int numberOfIncludedFiles = Integer.parseInt(myLineReader.getNextLine());
        String[] pathsToIncludedFiles = new String[numberOfIncludedFiles];
        for (int i = 0; i < numberOfIncludedFiles; i++) {
          // Included paths are relative to the exploded directory with a leading slash removed,
          // e.g. "/WEB-INF/a.jspf" becomes explodedDir/WEB-INF/a.jspf.
          pathsToIncludedFiles[i] = new File(myExplodedDir, StringUtil.trimStart(myLineReader.getNextLine(), "/")).getAbsolutePath();
        }
        File file = findFile(jspFilePath);
        if (file == null) {
          if (LOG.isDebugEnabled()) {
            LOG.debug(jspFilePath + " file not found");
          }
          // Returning here leaves myLastProcessedFile set, unlike the normal end of this branch.
          return;
        }
        processSuccessfullyValidatedFile(file, classFilePath, pathsToIncludedFiles);
        // Cleared so a later block with a null path is not attributed to this file.
        myLastProcessedFile = null;
      }
      else if (line.startsWith("VALIDATE-ERROR")) {
        // VALIDATE-ERROR carries path, line, column and a message ended by END-MESSAGE; the file
        // may be null when the path cannot be resolved.
        final File file = findFile(myLineReader.getNextLine());
        int errorLine = Integer.parseInt(myLineReader.getNextLine());
        int column = Integer.parseInt(myLineReader.getNextLine());
        final String errorMessage = parseMessageRemainder();
        if (errorMessage != null) {
          rememberError(file, errorMessage, errorLine, column);
        }
        myLastProcessedFile = null;
      }
    }

    /**
     * Joins lines with "\n" until an END-MESSAGE line or end of stream; the literal text "null"
     * becomes null, and otherwise XML entities are unescaped, e.g. "&lt;%" becomes "<%".
     */
    @Nullable
    private String parseMessageRemainder() {
      StringBuilder buffer = new StringBuilder();
      String errorLine;
      while ((errorLine = myLineReader.getNextLine()) != null) {
        if (errorLine.startsWith("END-MESSAGE")) {
          break;
        }
        if (buffer.length() > 0) {
          buffer.append("\n");
        }
        buffer.append(errorLine);
      }
      String msg = buffer.toString();
      if (msg.equals("null")) {
        msg = null;
      }
      else {
        msg = StringUtil.unescapeXmlEntities(msg);
      }
      return msg;
    }

    /**
     * Resolves a path reported by Jasper: a null path gives the last processed file; otherwise it
     * tries the path relative to the exploded directory, then as given, then as a URL's file part
     * (e.g. "file:/x/a.jsp" gives "/x/a.jsp"), and returns null if none exists.
     */
    @Nullable
    private File findFile(String path) {
      if (Comparing.strEqual(path, null)) {
        return myLastProcessedFile;
      }
      File file = new File(myExplodedDir, FileUtil.toSystemDependentName(path));
      if (file.exists()) {
        return file;
      }

      file = new File(path);
      if (file.exists()) {
        return file;
      }

      try {
        file = new File(new URL(path).getFile());
      }
      catch (MalformedURLException ignored) {
      }

      if (file.exists()) {
        return file;
      }

      return null;
    }

    /**
     * Checks for cancellation before each line; on cancel it destroys the process, which ends the
     * stream and lets the wait in runJasper return.
     */
    @Override
    public void run() {
      while (true) {
        if (myContext.getCancelStatus().isCanceled()) {
          myProcess.destroy();
          return;
        }
        String line = myLineReader.getNextLine();
        if (line == null) {
          break;
        }
        processLine(line);
      }
    }

    /**
     * If dependency analysis fails, a warning is reported and an empty record is kept, so the file
     * still counts as validated, but with no stored dependencies it will not be revalidated by
     * timestamp until it is dirty again.
     */
    private void processSuccessfullyValidatedFile(File jspFile, String classFilePath, String[] pathsToIncludedFiles) {
      JspFileDependenciesData data;
      try {
        data = myDependenciesAnalyzer.analyzeDependencies(jspFile, classFilePath, pathsToIncludedFiles);
      }
      catch (IOException e) {
        myContext.processMessage(new CompilerMessage(BUILDER_NAME, BuildMessage.Kind.WARNING,
                                                     "Failed to compute dependencies for " + jspFile +
                                                     ", next incremental validation may product incorrect results."));
        data = new JspFileDependenciesData(jspFile, Collections.emptyList(), Collections.emptyList());
      }
      mySuccessfullyValidated.add(data);
    }

    /**
     * The message path is the file's source path when the artifact mapping knows it, otherwise its
     * output path; errors with a file are held per output file for processErrors, and those
     * without a file are reported at once.
     */
    private void rememberError(final File jspFile, @NotNull String errorMessage, int errorLine, int errorColumn) {
      String path = null;
      if (jspFile != null) {
        String outputPath = jspFile.getAbsolutePath();
        String sourcePath = findSourcePath(outputPath, myContext, myWebArtifact);
        path = ObjectUtils.notNull(sourcePath, outputPath);
      }
      final CompilerMessage message = new CompilerMessage(BUILDER_NAME, BuildMessage.Kind.ERROR, errorMessage, path, -1, -1, -1, errorLine,
                                                          errorColumn);
      if (jspFile != null) {
        myErrorMessages.putValue(jspFile, message);
      }
      else {
        myContext.processMessage(message);
      }
    }

    List<JspFileDependenciesData> getSuccessfullyValidated() {
      return mySuccessfullyValidated;
    }

    // errors in files that are included into successfully validated JSPs are not reported
    void processErrors() {
      Set<File> includedFiles = mySuccessfullyValidated.stream().flatMap(data -> data.getIncludedFiles().stream())
        .collect(Collectors.toCollection(() -> new THashSet<>(FileUtil.FILE_HASHING_STRATEGY)));
      for (Map.Entry<File, Collection<CompilerMessage>> entry : myErrorMessages.entrySet()) {
        if (!includedFiles.contains(entry.getKey())) {
          for (CompilerMessage message : entry.getValue()) {
            myContext.processMessage(message);
          }
        }
      }
      // JSPs that were included by another validated JSP are also removed, so runJasper stores no
      // dependency record for them.
      mySuccessfullyValidated.removeIf(data -> includedFiles.contains(data.getJspFile()));
    }
  }
}
