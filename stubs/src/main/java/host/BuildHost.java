// Stand-in of the host build framework: its command line, `build <project.xml> <dataDir> [NAME=VALUE ...]` and `save <project.xml> <out.xml>`.
package host;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.*;
import com.intellij.openapi.util.*;
import com.intellij.openapi.util.io.*;
import com.intellij.util.*;
import org.jdom.*;
import org.jdom.input.*;
import org.jdom.output.*;
import org.jetbrains.jps.*;
import org.jetbrains.jps.builders.*;
import org.jetbrains.jps.builders.artifacts.impl.*;
import org.jetbrains.jps.builders.impl.*;
import org.jetbrains.jps.builders.java.*;
import org.jetbrains.jps.incremental.*;
import org.jetbrains.jps.incremental.ModuleLevelBuilder.*;
import org.jetbrains.jps.incremental.artifacts.*;
import org.jetbrains.jps.incremental.messages.*;
import org.jetbrains.jps.incremental.storage.*;
import org.jetbrains.jps.model.*;
import org.jetbrains.jps.model.artifact.*;
import org.jetbrains.jps.model.artifact.elements.*;
import org.jetbrains.jps.model.java.*;
import org.jetbrains.jps.model.java.compiler.*;
import org.jetbrains.jps.model.module.*;
import org.jetbrains.jps.model.serialization.*;
import org.jetbrains.jps.model.serialization.artifact.*;
import org.jetbrains.jps.model.serialization.facet.*;
import org.jetbrains.jps.service.*;

@SuppressWarnings({"unchecked", "rawtypes"})
public class BuildHost {
  private final File myDir;
  private final JpsModel myModel = new JpsModel();
  private final JpsProject myProject = myModel.getProject();
  private final JpsJavaExtensionService myJava = JpsJavaExtensionService.getInstance();
  private final List<JpsModelSerializerExtension> myExtensions = JpsServiceManager.getInstance().getExtensions(JpsModelSerializerExtension.class);

  public static void main(String[] args) throws Exception {
    System.exit(run(args, System.out));
  }

  public static int run(String[] args, PrintStream out) throws Exception {
    BuildHost host = new BuildHost(new File(args[1]).getAbsoluteFile());
    if (args[0].equals("save")) {
      host.save(new File(args[2]));
      return 0;
    }
    Map<String, String> parameters = new HashMap<>();
    for (int i = 3; i < args.length; i++) {
      String[] parameter = args[i].split("=", 2);
      parameters.put(parameter[0], parameter[1]);
    }
    return host.build(new File(args[2]).getAbsoluteFile(), parameters, out) ? 0 : 1;
  }

  private BuildHost(File projectFile) throws Exception {
    myDir = projectFile.getParentFile();
    for (JpsGlobalExtensionSerializer serializer : all(JpsModelSerializerExtension::getGlobalExtensionSerializers)) {
      File file = new File(myDir, serializer.getFileName());
      Element component = file.exists() ? component(load(file), serializer.getComponentName()) : null;
      if (component != null) serializer.loadExtension(myModel.getGlobal(), component);
    }
    Element root = load(projectFile);
    if (root.getAttribute("languageLevel") != null) {
      myJava.getOrCreateProjectExtension(myProject).setLanguageLevel(LanguageLevel.valueOf(root.getAttributeValue("languageLevel")));
    }
    JpsJavaCompilerConfiguration configuration = myJava.getOrCreateCompilerConfiguration(myProject);
    for (Element exclude : JDOMUtil.getChildren(root, "validationExclude")) {
      configuration.getValidationExcludes().getExcludedFiles().add(file(exclude, "path"));
    }
    for (JpsProjectExtensionSerializer serializer : all(JpsModelSerializerExtension::getProjectExtensionSerializers)) {
      Element component = component(root, serializer.getComponentName());
      if (component != null) serializer.loadExtension(myProject, component);
    }
    for (Element tag : JDOMUtil.getChildren(root, "module")) {
      myProject.getModules().add(new JpsModule(myProject, tag.getAttributeValue("name"), file(tag, "src"), file(tag, "output")));
    }
    for (Element tag : JDOMUtil.getChildren(root, "module")) {
      JpsModule module = myProject.findModuleByName(tag.getAttributeValue("name"));
      for (Element dependency : JDOMUtil.getChildren(tag, "dependency")) {
        JpsJavaDependencyExtension scope =
          new JpsJavaDependencyExtension(JpsJavaDependencyScope.valueOf(dependency.getAttributeValue("scope", "COMPILE")));
        String level = dependency.getAttributeValue("level");
        module.getDependencies().add(level == null ? new JpsDependencyElement.Module(module, dependency.getAttributeValue("module"), scope)
          : new JpsDependencyElement.Library(module, dependency.getAttributeValue("library"), first(e -> e.createLibraryTableReference(level)), scope));
      }
      for (Element facet : JDOMUtil.getChildren(tag, "facet")) {
        for (JpsFacetConfigurationSerializer<?> serializer : all(JpsModelSerializerExtension::getFacetConfigurationSerializers)) {
          if (serializer.getFacetTypeId().equals(facet.getAttributeValue("type"))) {
            Element configurationTag = ObjectUtils.notNull(facet.getChild("configuration"), new Element("configuration"));
            serializer.loadExtension(configurationTag, facet.getAttributeValue("name"), module, null);
          }
        }
      }
    }
    for (Element tag : JDOMUtil.getChildren(root, "artifact")) {
      JpsArtifactType<?> type =
        find(JpsModelSerializerExtension::getArtifactTypePropertiesSerializers, s -> s.getTypeId().equals(tag.getAttributeValue("type"))).getType();
      JpsArtifact artifact = new JpsArtifact(tag.getAttributeValue("name"), type, file(tag, "source"), file(tag, "output").getPath());
      for (Element element : JDOMUtil.getChildren(tag, "element")) {
        String id = element.getAttributeValue("id");
        artifact.getElements().add(
          id.equals("module-output") ? new JpsPackagingElement.ModuleOutput(myProject.findModuleByName(element.getAttributeValue("module")))
          : id.equals("artifact") ? new JpsPackagingElement.ArtifactOutput(element.getAttributeValue("artifact"))
          : find(JpsModelSerializerExtension::getPackagingElementSerializers, s -> s.getTypeId().equals(id)).load(element));
      }
      myProject.getArtifacts().add(artifact);
    }
  }

  private <T> List<T> all(Function<JpsModelSerializerExtension, List<? extends T>> serializers) {
    return myExtensions.stream().flatMap(e -> serializers.apply(e).stream()).collect(Collectors.toList());
  }

  private <T> T find(Function<JpsModelSerializerExtension, List<? extends T>> serializers, Predicate<T> condition) {
    return all(serializers).stream().filter(condition).findFirst().orElseThrow();
  }

  private <T> T first(Function<JpsModelSerializerExtension, T> f) {
    return myExtensions.stream().map(f).filter(Objects::nonNull).findFirst().orElseThrow();
  }

  private Element load(File file) throws Exception {
    String text = Files.readString(file.toPath()).replace("$PROJECT_DIR$", myDir.getPath());
    return new SAXBuilder().build(new StringReader(text)).getRootElement();
  }

  private static Element component(Element root, String name) {
    return JDOMUtil.getChildren(root, "component").stream().filter(c -> name.equals(c.getAttributeValue("name"))).findFirst().orElse(null);
  }

  private File file(Element tag, String attribute) {
    String path = tag.getAttributeValue(attribute);
    return path == null ? null : myDir.toPath().resolve(path).normalize().toFile();
  }

  private Element tag(String name, String... attributes) {
    Element tag = new Element(name);
    for (int i = 0; i < attributes.length; i += 2) {
      if (attributes[i + 1] != null) tag.setAttribute(attributes[i], attributes[i + 1]);
    }
    return tag;
  }

  private String path(File file) {
    return file == null ? null : FileUtil.toSystemIndependentName(myDir.toPath().relativize(file.toPath()).toString());
  }

  private void save(File out) throws IOException {
    Element root = new Element("project");
    for (JpsModule module : myProject.getModules()) {
      Element tag = tag("module", "name", module.getName(), "src", path(module.getSourceRoot()), "output", path(module.getOutputDir()));
      for (JpsDependencyElement dependency : module.getDependencies()) {
        JpsJavaDependencyScope scope = dependency.getJavaExtension() == null ? null : dependency.getJavaExtension().getScope();
        String scopeName = scope == null || scope == JpsJavaDependencyScope.COMPILE ? null : scope.name();
        if (dependency instanceof JpsDependencyElement.Module) {
          tag.addContent(tag("dependency", "module", ((JpsDependencyElement.Module)dependency).getModuleName(), "scope", scopeName));
        }
        else if (dependency instanceof JpsDependencyElement.Library) {
          JpsDependencyElement.Library library = (JpsDependencyElement.Library)dependency;
          tag.addContent(tag("dependency", "library", library.getLibraryName(),
                             "level", first(e -> e.getLibraryTableLevelId(library.getTableReference())), "scope", scopeName));
        }
      }
      List<FacetState> facets = new ArrayList<>();
      for (JpsFacetConfigurationSerializer<?> serializer : all(JpsModelSerializerExtension::getFacetConfigurationSerializers)) {
        if (serializer.hasExtension(module)) serializer.saveExtension(module, facets);
      }
      for (FacetState facet : facets) {
        Element facetTag = tag("facet", "type", facet.getFacetType(), "name", facet.getName());
        tag.addContent(facet.getConfiguration() == null ? facetTag : facetTag.addContent(facet.getConfiguration()));
      }
      root.addContent(tag);
    }
    for (JpsArtifact artifact : myProject.getArtifacts()) {
      String type = find(JpsModelSerializerExtension::getArtifactTypePropertiesSerializers, s -> s.getType() == artifact.getArtifactType()).getTypeId();
      Element tag = tag("artifact", "name", artifact.getName(), "type", type, "source", path(artifact.getSourceDir()),
                        "output", path(new File(artifact.getOutputPath())));
      for (JpsPackagingElement element : artifact.getElements()) {
        if (element instanceof JpsPackagingElement.ModuleOutput) {
          tag.addContent(tag("element", "id", "module-output", "module", ((JpsPackagingElement.ModuleOutput)element).getModule().getName()));
        }
        else if (element instanceof JpsPackagingElement.ArtifactOutput) {
          tag.addContent(tag("element", "id", "artifact", "artifact", ((JpsPackagingElement.ArtifactOutput)element).getArtifactName()));
        }
        else {
          JpsPackagingElementSerializer serializer =
            find(JpsModelSerializerExtension::getPackagingElementSerializers, s -> s.getElementClass().isInstance(element));
          Element elementTag = tag("element", "id", serializer.getTypeId());
          serializer.save(element, elementTag);
          tag.addContent(elementTag);
        }
      }
      root.addContent(tag);
    }
    String text = new XMLOutputter(Format.getPrettyFormat().setIndent("  ").setLineSeparator("\n")).outputString(root) + "\n";
    Files.writeString(out.toPath(), text.replace(myDir.getPath(), "$PROJECT_DIR$"));
  }

  private boolean build(File dataDir, Map<String, String> parameters, PrintStream out) throws Exception {
    File stampsFile = new File(dataDir, "stamps");
    boolean forced = !stampsFile.exists();
    AbstractStateStorage<String, HashMap<String, Long>> stamps = new AbstractStateStorage<>(stampsFile);
    BuildDataManager dataManager = new BuildDataManager(dataDir);
    CompileContext context = new CompileContext(new CompileContext.ProjectDescriptor(myProject, dataManager), forced, parameters, out);
    List<BuilderService> services = JpsServiceManager.getInstance().getExtensions(BuilderService.class);
    List<ModuleLevelBuilder> builders = services.stream().flatMap(s -> s.createModuleLevelBuilders().stream()).collect(Collectors.toList());
    List<TargetBuilder> targetBuilders = services.stream().flatMap(s -> s.createBuilders().stream()).collect(Collectors.toList());
    if (forced) {
      for (JpsModule module : myProject.getModules()) FileUtil.delete(module.getOutputDir());
      for (JpsArtifact artifact : myProject.getArtifacts()) FileUtil.delete(new File(artifact.getOutputPath()));
    }
    boolean firstPass = true;
    for (boolean another = true; another; firstPass = false) {
      another = false;
      for (BuildTargetChunk chunk : context.getProjectDescriptor().getBuildTargetIndex().getSortedTargetChunks(context)) {
        // Takes only the first target of each chunk; JPS builds all targets of a chunk, such as
        // modules in a cycle, together.
        ModuleBuildTarget target = (ModuleBuildTarget)chunk.getTargets().iterator().next();
        for (int attempt = 0; ; attempt++) {
          HashMap<String, Long> now = new HashMap<>();
          boolean allDirty = forced && firstPass || context.isMarkedDirty(target) || attempt > 0;
          DirtyFilesHolder<JavaSourceRootDescriptor, ModuleBuildTarget> holder = dirty(target, stamps, allDirty, now);
          int errors = context.getErrorCount();
          ExitCode code = ExitCode.NOTHING_DONE;
          for (ModuleLevelBuilder builder : builders) {
            try {
              // the compiler writes the class files itself
              code = builder.build(context, new ModuleChunk(Collections.singleton(target)), holder, (t, compiled) -> {});
            }
            catch (ProjectBuildException e) {
              context.processMessage(new CompilerMessage(builder.getPresentableName(), BuildMessage.Kind.ERROR, e.getMessage()));
              code = ExitCode.ABORT;
            }
            if (code == ExitCode.ABORT || code == ExitCode.CHUNK_REBUILD_REQUIRED) break;
            another |= code == ExitCode.ADDITIONAL_PASS_REQUIRED;
          }
          if (code == ExitCode.ABORT) return false;
          if (code == ExitCode.CHUNK_REBUILD_REQUIRED && attempt == 0) {
            FileUtil.delete(target.getModule().getOutputDir());
            continue;
          }
          // a target whose build reported errors stays dirty
          if (context.getErrorCount() == errors) stamps.update(target.getId(), now);
          break;
        }
      }
      another |= context.nextPass();
    }
    for (JpsArtifact artifact : myProject.getArtifacts()) {
      ArtifactOutputToSourceMapping mapping = dataManager.getStorage(new ArtifactBuildTarget(artifact), ArtifactOutToSourceStorageProvider.INSTANCE);
      copy(artifact.getSourceDir(), new File(artifact.getOutputPath()), mapping);
      for (JpsPackagingElement element : artifact.getElements()) {
        if (element instanceof JpsPackagingElement.ModuleOutput) {
          File output = ((JpsPackagingElement.ModuleOutput)element).getModule().getOutputDir();
          // Module output always lands in WEB-INF/classes here, whereas JPS puts it wherever the
          // artifact's layout places the element.
          copy(output, new File(artifact.getOutputPath(), "WEB-INF/classes"), mapping);
        }
      }
    }
    for (BuilderService service : services) {
      for (BuildTargetType<?> type : service.getTargetTypes()) {
        for (BuildTarget target : type.computeAllTargets(myModel)) {
          for (TargetBuilder builder : targetBuilders) {
            if (builder.getTargetTypes().contains(type)) {
              HashMap<String, Long> now = new HashMap<>();
              int errors = context.getErrorCount();
              builder.build(target, dirty(target, stamps, forced, now), new BuildOutputConsumer(), context);
              if (context.getErrorCount() == errors) stamps.update(target.getId(), now);
            }
          }
        }
      }
    }
    return context.getErrorCount() == 0;
  }

  private <R extends BuildRootDescriptor, T extends BuildTarget<R>> DirtyFilesHolder<R, T> dirty(
    T target, AbstractStateStorage<String, HashMap<String, Long>> stamps, boolean allDirty, HashMap<String, Long> now) throws IOException {
    Map<String, Long> old = ObjectUtils.notNull(stamps.getState(target.getId()), new HashMap<>());
    Map<R, List<File>> dirty = new LinkedHashMap<>();
    for (R root : target.computeRootDescriptors(myModel)) {
      if (!root.getRootFile().isDirectory()) continue;
      try (Stream<Path> paths = Files.walk(root.getRootFile().toPath())) {
        for (File file : paths.map(Path::toFile).filter(f -> f.isFile() && root.accept(f)).sorted().collect(Collectors.toList())) {
          now.put(file.getPath(), file.lastModified());
          if (allDirty || !Long.valueOf(file.lastModified()).equals(old.get(file.getPath()))) {
            dirty.computeIfAbsent(root, r -> new ArrayList<>()).add(file);
          }
        }
      }
    }
    return new DirtyFilesHolder<>(target, dirty, old.keySet().stream().filter(path -> !now.containsKey(path)).collect(Collectors.toList()));
  }

  private static void copy(File from, File to, ArtifactOutputToSourceMapping mapping) throws IOException {
    if (from == null || !from.isDirectory()) return;
    try (Stream<Path> paths = Files.walk(from.toPath())) {
      for (Path source : paths.filter(Files::isRegularFile).collect(Collectors.toList())) {
        File target = new File(to, from.toPath().relativize(source).toString());
        if (target.lastModified() != source.toFile().lastModified()) {
          FileUtil.createDirectory(target.getParentFile());
          Files.copy(source, target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
        if (mapping.getState(target.getPath()) == null) {
          mapping.update(target.getPath(), Collections.singletonList(new ArtifactOutputToSourceMapping.SourcePathAndRootIndex(source.toString(), 0)));
        }
      }
    }
  }
}
