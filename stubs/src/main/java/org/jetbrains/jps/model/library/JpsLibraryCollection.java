// Stand-in of the host.
package org.jetbrains.jps.model.library;

import java.io.File;
import java.util.*;
import org.jetbrains.jps.model.*;

public class JpsLibraryCollection implements JpsElement {
  public static final JpsElementChildRole<JpsLibraryCollection> ROLE = new JpsElementChildRole<>(JpsLibraryCollection::new);
  private final List<JpsLibrary> myLibraries = new ArrayList<>();

  public void addLibrary(JpsLibrary library) {
    myLibraries.add(library);
  }

  public JpsLibrary findLibrary(String name) {
    return myLibraries.stream().filter(l -> l.getName().equals(name)).findFirst().orElse(null);
  }

  public static class JpsLibrary {
    private final String myName;
    private final List<File> myRoots;

    public JpsLibrary(String name, List<File> roots) {
      myName = name;
      myRoots = roots;
    }

    public String getName() {
      return myName;
    }

    public List<File> getRoots() {
      return myRoots;
    }
  }
}
