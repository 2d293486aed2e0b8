/*
 * Adds two serializers to JPS model loading. The facet serializer reads each aspectPath child into
 * an AjModuleSettings stored under AjJpsModuleSettings.ROLE, keeping the document order. The
 * project serializer stores AjCompilerSettings under its own ROLE. The builder later reads both
 * through those roles.
 */
package com.intellij.lang.aspectj.build.config;

import com.intellij.openapi.util.JDOMUtil;

import java.util.Collections;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.model.JpsElement;
import org.jetbrains.jps.model.JpsProject;
import org.jetbrains.jps.model.module.JpsModule;
import org.jetbrains.jps.model.serialization.JpsModelSerializerExtension;
import org.jetbrains.jps.model.serialization.JpsProjectExtensionSerializer;
import org.jetbrains.jps.model.serialization.facet.JpsFacetConfigurationSerializer;

/**
 * Loads a module's aspect path from its AspectJ facet,
 * {@code <configuration><aspectPath module="name"/><aspectPath path="lib.jar"/></configuration>}, and the project's
 * ajc settings from {@code <component name="AjCompilerSettings" ajcPath="..." aptOptionsEnabled="true" options="..."/>}.
 */
public class AjModelSerializerExtension extends JpsModelSerializerExtension {
  private static final String ASPECT_PATH_TAG = "aspectPath";

  @NotNull
  @Override
  public List<? extends JpsFacetConfigurationSerializer<?>> getFacetConfigurationSerializers() {
    return Collections.singletonList(new AjFacetSerializer());
  }

  @NotNull
  @Override
  public List<? extends JpsProjectExtensionSerializer> getProjectExtensionSerializers() {
    return Collections.singletonList(new AjCompilerSettingsSerializer());
  }

  private static class AjFacetSerializer extends JpsFacetConfigurationSerializer<AjModuleSettings> {
    private AjFacetSerializer() {
      // Binds the role to facets whose type id and name are both "AspectJ".
      super(AjJpsModuleSettings.ROLE, "AspectJ", "AspectJ");
    }

    @Override
    protected AjModuleSettings loadExtension(Element facetConfigurationElement, String name, JpsElement parent, JpsModule module) {
      AjModuleSettings settings = new AjModuleSettings();
      for (Element entry : JDOMUtil.getChildren(facetConfigurationElement, ASPECT_PATH_TAG)) {
        // A "module" attribute takes precedence; only when it is absent is the "path" attribute
        // read.
        String moduleName = entry.getAttributeValue("module");
        // A module entry keeps only the name and the project, so the module is looked up later at
        // build time, and an unknown name is accepted here.
        settings.aspectPath.add(moduleName != null ? new AjPathEntries.ModuleEntry(moduleName, module.getProject())
                                                   : new AjPathEntries.PathEntry(entry.getAttributeValue("path")));
      }
      return settings;
    }

    @Override
    protected void saveExtension(AjModuleSettings settings, Element facetConfigurationTag, JpsModule module) {
      // Writes one aspectPath child per entry in list order, using the same attribute choice the
      // loader reads back, so a save followed by a load gives the same entries.
      for (AjPathEntries.Entry entry : settings.aspectPath) {
        String attribute = entry instanceof AjPathEntries.ModuleEntry ? "module" : "path";
        facetConfigurationTag.addContent(new Element(ASPECT_PATH_TAG).setAttribute(attribute, entry.getName()));
      }
    }
  }

  private static class AjCompilerSettingsSerializer extends JpsProjectExtensionSerializer {
    private AjCompilerSettingsSerializer() {
      super("AjCompilerSettings");
    }

    @Override
    public void loadExtension(JpsProject project, Element componentTag) {
      // setChild replaces any settings already in the project. Missing ajcPath or options
      // attributes become "".
      AjCompilerSettings settings = project.getContainer().setChild(AjCompilerSettings.ROLE, new AjCompilerSettings());
      settings.ajcPath = componentTag.getAttributeValue("ajcPath", "");
      // parseBoolean gives false for a missing attribute or for any value other than "true", in
      // any case.
      settings.aptOptionsEnabled = Boolean.parseBoolean(componentTag.getAttributeValue("aptOptionsEnabled"));
      settings.options = componentTag.getAttributeValue("options", "");
    }
  }
}
