/*
 * Project-level ajc settings, stored in the JPS model under ROLE: the ajc path, whether apt
 * options are on, and free-form user options. addFilteredCompilerOptions copies the user options
 * into a command but leaves out those the builder sets itself.
 */
package com.intellij.lang.aspectj.build.config;

import com.intellij.openapi.util.text.StringUtil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.model.JpsElement;
import org.jetbrains.jps.model.JpsElementChildRole;

public class AjCompilerSettings implements JpsElement {
  public static final JpsElementChildRole<AjCompilerSettings> ROLE = new JpsElementChildRole<>();
  // options that the compiler sets itself, each with the value that follows it
  private static final List<String> OWN_OPTIONS_WITH_VALUE =
    Arrays.asList("-d", "-classpath", "-cp", "-bootclasspath", "-aspectpath", "-source", "-target", "--release");
  private static final String OWN_OPTION = "-verbose";

  public String ajcPath = "";
  public boolean aptOptionsEnabled = false;
  public String options = "";

  public static void addFilteredCompilerOptions(@NotNull List<String> command, @NotNull AjCompilerSettings settings) {
    // Splits on spaces with no empty pieces, then walks the tokens. For example, " -d out -verbose
    // -Xlint:ignore " adds only -Xlint:ignore: -d is dropped together with out, and -verbose is
    // dropped alone.
    for (Iterator<String> i = StringUtil.split(settings.options, " ").iterator(); i.hasNext(); ) {
      String option = i.next();
      if (OWN_OPTIONS_WITH_VALUE.contains(option)) {
        // An own option at the very end, with no value after it, is simply dropped.
        if (i.hasNext()) i.next();
      }
      else if (!option.equals(OWN_OPTION)) {
        command.add(option);
      }
    }
  }
}
