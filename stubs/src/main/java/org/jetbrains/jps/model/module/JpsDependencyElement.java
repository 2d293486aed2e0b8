// Stand-in of the host.
package org.jetbrains.jps.model.module;

import org.jetbrains.jps.model.*;
import org.jetbrains.jps.model.java.JpsJavaDependencyExtension;
import org.jetbrains.jps.model.library.JpsLibraryCollection;

public abstract class JpsDependencyElement implements JpsElement {
  private final JpsModule myModule;
  private final JpsJavaDependencyExtension myJavaExtension;

  protected JpsDependencyElement(JpsModule module, JpsJavaDependencyExtension javaExtension) {
    myModule = module;
    myJavaExtension = javaExtension;
  }

  public JpsModule getContainingModule() {
    return myModule;
  }

  public JpsJavaDependencyExtension getJavaExtension() {
    return myJavaExtension;
  }

  public static class Module extends JpsDependencyElement {
    private final String myModuleName;

    public Module(JpsModule module, String moduleName, JpsJavaDependencyExtension javaExtension) {
      super(module, javaExtension);
      myModuleName = moduleName;
    }

    public String getModuleName() {
      return myModuleName;
    }

    public JpsModule getModule() {
      return getContainingModule().getProject().findModuleByName(myModuleName);
    }
  }

  // a library of the table that a plug-in's reference names
  public static class Library extends JpsDependencyElement {
    private final String myLibraryName;
    private final JpsElementReference<? extends JpsCompositeElement> myTableReference;

    public Library(JpsModule module, String libraryName, JpsElementReference<? extends JpsCompositeElement> tableReference,
                   JpsJavaDependencyExtension javaExtension) {
      super(module, javaExtension);
      myLibraryName = libraryName;
      myTableReference = tableReference;
    }

    public String getLibraryName() {
      return myLibraryName;
    }

    public JpsElementReference<? extends JpsCompositeElement> getTableReference() {
      return myTableReference;
    }

    public JpsLibraryCollection.JpsLibrary getLibrary() {
      JpsCompositeElement table = myTableReference.resolve(getContainingModule().getProject().getModel());
      JpsLibraryCollection libraries = table == null ? null : table.getContainer().getChild(JpsLibraryCollection.ROLE);
      return libraries == null ? null : libraries.findLibrary(myLibraryName);
    }
  }
}
