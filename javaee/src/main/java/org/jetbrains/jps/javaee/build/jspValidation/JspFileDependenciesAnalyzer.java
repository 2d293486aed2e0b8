/*
 * Builds the dependency data for one page. The list holds the page first, then the included files
 * in the given order, then every project source found through Mappings for a class named in the
 * generated class's constant pool. The included files are also kept as a separate list.
 */
package org.jetbrains.jps.javaee.build.jspValidation;

import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.builders.java.dependencyView.Mappings;
import org.jetbrains.org.objectweb.asm.ClassReader;

/**
 * A JSP depends on itself, on the files it includes, and on the sources of the project's classes that its generated
 * class refers to.
 */
public class JspFileDependenciesAnalyzer {
  /**
   * The constant pool tag for a class entry in the class-file format.
   */
  private static final int CONSTANT_CLASS = 7;
  private final Mappings myMappings;

  public JspFileDependenciesAnalyzer(@NotNull File dataDir, @NotNull Mappings mappings) {
    myMappings = mappings;
  }

  @NotNull
  public JspFileDependenciesData analyzeDependencies(@NotNull File jspFile, @NotNull String classFilePath,
                                                     @NotNull String[] includedFiles) throws IOException {
    List<File> dependencies = new ArrayList<>();
    List<File> included = new ArrayList<>();
    dependencies.add(jspFile);
    for (String path : includedFiles) {
      included.add(new File(path));
    }
    dependencies.addAll(included);

    ClassReader reader = new ClassReader(FileUtil.loadFileBytes(new File(classFilePath)));
    char[] buffer = new char[reader.getMaxStringLength()];
    // Constant pool indexes start at 1. getItem points just past each entry's tag byte, so offset
    // - 1 reads the tag. It is 0 for the unused slot after a long or double, and such slots are
    // skipped.
    for (int i = 1; i < reader.getItemCount(); i++) {
      int offset = reader.getItem(i);
      if (offset > 0 && reader.readByte(offset - 1) == CONSTANT_CLASS) {
        // Reads the class entry's internal name, such as "p/Foo". Classes without a known source
        // return null and are skipped, and contains keeps each file only once.
        File source = myMappings.getClassSource(reader.readUTF8(offset, buffer));
        if (source != null && !dependencies.contains(source)) {
          dependencies.add(source);
        }
      }
    }
    return new JspFileDependenciesData(jspFile, dependencies, included);
  }
}
