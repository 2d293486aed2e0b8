// Stand-in of the host.
package org.jetbrains.jps.model.serialization.library;

import java.io.*;
import java.util.*;
import com.intellij.openapi.util.*;
import org.jdom.*;
import org.jetbrains.jps.model.library.*;

public class JpsLibraryTableSerializer {
  public static void loadLibraries(Element tableElement, JpsLibraryCollection collection) {
    for (Element library : JDOMUtil.getChildren(tableElement, "library")) {
      List<File> roots = new ArrayList<>();
      // Only CLASSES roots are read here, unlike JPS, which also loads SOURCES.
      for (Element root : JDOMUtil.getChildren(library.getChild("CLASSES"), "root")) {
        roots.add(new File(root.getAttributeValue("url").replaceFirst("^(jar|file)://", "").replaceFirst("!/$", "")));
      }
      collection.addLibrary(new JpsLibraryCollection.JpsLibrary(library.getAttributeValue("name"), roots));
    }
  }
}
