/*
 * A module's aspect path: an ordered list of module and path entries, filled from its facet.
 */
package com.intellij.lang.aspectj.build.config;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.jps.model.JpsElement;

public class AjModuleSettings implements JpsElement {
  public final List<AjPathEntries.Entry> aspectPath = new ArrayList<>();
}
