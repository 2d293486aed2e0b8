// Stand-in of the host.
package org.jetbrains.jps.model.java;

import java.io.File;
import java.util.*;
import com.intellij.openapi.util.Condition;
import org.jetbrains.jps.model.*;
import org.jetbrains.jps.model.java.compiler.JpsJavaCompilerConfiguration;
import org.jetbrains.jps.model.library.JpsLibraryCollection;
import org.jetbrains.jps.model.module.*;

public class JpsJavaExtensionService {
  private static final JpsJavaExtensionService INSTANCE = new JpsJavaExtensionService();
  private static final JpsElementChildRole<JpsJavaCompilerConfiguration> COMPILER_ROLE = new JpsElementChildRole<>(JpsJavaCompilerConfiguration::new);
  private static final JpsElementChildRole<JpsJavaProjectExtension> PROJECT_ROLE = new JpsElementChildRole<>(JpsJavaProjectExtension::new);

  public static JpsJavaExtensionService getInstance() {
    return INSTANCE;
  }

  public static JpsJavaDependenciesEnumerator dependencies(JpsModule module) {
    return new JpsJavaDependenciesEnumerator(module);
  }

  public JpsJavaCompilerConfiguration getCompilerConfiguration(JpsProject project) {
    return project.getContainer().getChild(COMPILER_ROLE);
  }

  public JpsJavaCompilerConfiguration getOrCreateCompilerConfiguration(JpsProject project) {
    return project.getContainer().getOrSetChild(COMPILER_ROLE);
  }

  public JpsJavaProjectExtension getOrCreateProjectExtension(JpsProject project) {
    return project.getContainer().getOrSetChild(PROJECT_ROLE);
  }

  public JpsJavaDependencyExtension getDependencyExtension(JpsDependencyElement dependency) {
    return dependency.getJavaExtension();
  }

  /**
   * forTests is ignored in this stub, which always gives the module's one output directory; JPS
   * returns the test output for true.
   */
  public File getOutputDirectory(JpsModule module, boolean forTests) {
    return module.getOutputDir();
  }

  public static class JpsJavaProjectExtension implements JpsElement {
    private LanguageLevel myLanguageLevel;

    public LanguageLevel getLanguageLevel() {
      return myLanguageLevel;
    }

    public void setLanguageLevel(LanguageLevel languageLevel) {
      myLanguageLevel = languageLevel;
    }
  }

  // nothing is exported, so beyond a module's own dependencies only the modules' outputs count
  public static class JpsJavaDependenciesEnumerator {
    private final JpsModule myModule;
    private Condition<JpsDependencyElement> myCondition = dependency -> true;

    JpsJavaDependenciesEnumerator(JpsModule module) {
      myModule = module;
    }

    /**
     * withoutSdk, recursivelyExportedOnly and classes change nothing in this stub; in JPS each
     * narrows the enumeration, withoutSdk for one by dropping the SDK.
     */
    public JpsJavaDependenciesEnumerator withoutSdk() {
      return this;
    }

    public JpsJavaDependenciesEnumerator recursivelyExportedOnly() {
      return this;
    }

    public JpsJavaDependenciesEnumerator classes() {
      return this;
    }

    public JpsJavaDependenciesEnumerator satisfying(Condition<JpsDependencyElement> condition) {
      myCondition = condition;
      return this;
    }

    public Collection<File> getRoots() {
      Set<File> roots = new LinkedHashSet<>();
      collect(myModule, true, new HashSet<>(), roots);
      return roots;
    }

    private void collect(JpsModule module, boolean direct, Set<JpsModule> visited, Set<File> roots) {
      if (module == null || !visited.add(module)) return;
      for (JpsDependencyElement dependency : module.getDependencies()) {
        if ((direct || dependency instanceof JpsModuleSourceDependency) && myCondition.value(dependency)) {
          if (dependency instanceof JpsModuleSourceDependency) {
            roots.add(module.getOutputDir());
          }
          else if (dependency instanceof JpsDependencyElement.Module) {
            collect(((JpsDependencyElement.Module)dependency).getModule(), false, visited, roots);
          }
          else {
            JpsLibraryCollection.JpsLibrary library = ((JpsDependencyElement.Library)dependency).getLibrary();
            if (library != null) roots.addAll(library.getRoots());
          }
        }
      }
    }
  }
}
