/*
 * Shared base of the web, ejb and javaeeApplication facet serializers. Loading creates a
 * JpsJavaeeModuleExtension named after the facet and fills its config files from the configuration
 * tag through an inherited helper; saving writes those files back into the tag through another.
 */
package org.jetbrains.jps.javaee.model.impl;

import org.jdom.Element;
import org.jetbrains.jps.javaee.model.JpsJavaeeModuleExtension;
import org.jetbrains.jps.model.JpsElement;
import org.jetbrains.jps.model.ex.JpsElementCollectionRole;
import org.jetbrains.jps.model.module.JpsModule;

public abstract class JpsJavaeeDescriptorsSerializer extends JpsJavaeeModuleExtensionSerializerBase<JpsJavaeeModuleExtension> {
  protected JpsJavaeeDescriptorsSerializer(JpsElementCollectionRole<JpsJavaeeModuleExtension> collectionRole, String facetTypeId) {
    // Each subclass passes null as the first base argument and supplies only its role and facet
    // type id.
    super(null, collectionRole, facetTypeId);
  }

  @Override
  protected JpsJavaeeModuleExtension loadExtension(Element facetConfigurationElement, String name, JpsElement parent, JpsModule module) {
    JpsJavaeeModuleExtension extension = new JpsJavaeeModuleExtension(name);
    loadJavaeeConfigFiles(extension, facetConfigurationElement);
    return extension;
  }

  @Override
  protected void saveExtension(JpsJavaeeModuleExtension extension, Element facetConfigurationTag, JpsModule module) {
    saveJavaeeConfigFiles(extension, facetConfigurationTag);
  }
}
