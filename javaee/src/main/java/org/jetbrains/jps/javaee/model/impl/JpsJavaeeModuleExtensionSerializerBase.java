/*
 * Serves as the base for serializers of Java EE facet configurations stored on a module. Loaded
 * extensions go into one collection per module, found through the collection role, so one module
 * can hold several extensions of a type; saving walks that collection and emits one FacetState per
 * extension. The overloads that read and write a single extension's configuration come from
 * subclasses and are called from here. Static helpers read and write deployment descriptors as
 * "deploymentDescriptor" tags with "name" and "url" attributes, converting between a name and its
 * metadata through the registered JpsConfigFileMetaDataProvider extensions.
 */
package org.jetbrains.jps.javaee.model.impl;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.javaee.model.JpsConfigFile;
import org.jetbrains.jps.javaee.model.JpsConfigFileCollectionElement;
import org.jetbrains.jps.javaee.model.JpsConfigFileMetaData;
import org.jetbrains.jps.javaee.model.JpsConfigFileMetaDataProvider;
import org.jetbrains.jps.javaee.model.JpsJavaeeModuleExtension;
import org.jetbrains.jps.model.JpsElement;
import org.jetbrains.jps.model.JpsElementChildRole;
import org.jetbrains.jps.model.JpsElementCollection;
import org.jetbrains.jps.model.ex.JpsElementCollectionRole;
import org.jetbrains.jps.model.module.JpsModule;
import org.jetbrains.jps.model.serialization.facet.FacetState;
import org.jetbrains.jps.model.serialization.facet.JpsFacetConfigurationSerializer;
import org.jetbrains.jps.service.JpsServiceManager;

public abstract class JpsJavaeeModuleExtensionSerializerBase<T extends JpsJavaeeModuleExtension>
  extends JpsFacetConfigurationSerializer<T> {
  private static final Logger LOG = Logger.getInstance("#org.jetbrains.jps.javaee.model.impl.JpsJavaeeModuleExtensionLoaderBase");
  private static final String DESCRIPTORS_TAG = "descriptors";
  private static final String DESCRIPTOR_TAG = "deploymentDescriptor";
  private static final String URL_ATTRIBUTE = "url";
  private static final String ID_ATTRIBUTE = "name";
  /**
   * Child role, in the module container, of the collection that holds every extension of type T
   * for that module.
   */
  private final JpsElementCollectionRole<T> myCollectionRole;

  protected JpsJavaeeModuleExtensionSerializerBase(JpsElementChildRole<T> role,
                                                   JpsElementCollectionRole<T> collectionRole,
                                                   String facetTypeId) {
    super(role, facetTypeId, null);
    myCollectionRole = collectionRole;
  }

  @Override
  public T loadExtension(Element facetConfigurationElement, String facetName, JpsModule module, JpsElement extensionElement) {
    // The overload called here takes extensionElement before module; only that argument order
    // separates it from this method.
    T extension = loadExtension(facetConfigurationElement, facetName, extensionElement, module);
    // getOrSetChild creates the collection on the first load, and the element returned by addChild
    // is the result.
    return module.getContainer().getOrSetChild(myCollectionRole).addChild(extension);
  }

  @Override
  public boolean hasExtension(JpsModule module) {
    JpsElementCollection<T> collection = module.getContainer().getChild(myCollectionRole);
    // Gives false both when the collection was never created and when it exists but holds no
    // extensions.
    return collection != null && !collection.getElements().isEmpty();
  }

  @Override
  public void saveExtension(JpsModule module, @NotNull List<? super FacetState> facetConfigurations) {
    JpsElementCollection<T> collection = module.getContainer().getChild(myCollectionRole);
    if (collection != null) {
      for (T extension : collection.getElements()) {
        FacetState facetState = new FacetState();
        // The facet type comes from this serializer and the facet name from the extension itself.
        facetState.setFacetType(getFacetTypeId());
        facetState.setName(extension.getName());
        Element element = new Element("configuration");
        saveExtension(extension, element, module);
        // An extension that writes nothing keeps no configuration element, but its FacetState is
        // still added below.
        if (!JDOMUtil.isEmpty(element)) {
          facetState.setConfiguration(element);
        }
        facetConfigurations.add(facetState);
      }
    }
  }

  protected static void loadJavaeeConfigFiles(JpsConfigFileCollectionElement extension, Element facetConfigurationElement) {
    // A configuration with no descriptors child passes null, which loadConfigFiles accepts.
    loadConfigFiles(extension, facetConfigurationElement.getChild(DESCRIPTORS_TAG));
  }

  protected static void saveJavaeeConfigFiles(JpsConfigFileCollectionElement extension, Element facetConfigurationElement) {
    Element descriptorsElement = new Element(DESCRIPTORS_TAG);
    saveConfigFiles(extension, descriptorsElement);
    // The descriptors tag is added only when at least one descriptor was written.
    if (descriptorsElement.getContentSize() > 0) {
      facetConfigurationElement.addContent(descriptorsElement);
    }
  }

  public static void saveConfigFiles(JpsConfigFileCollectionElement extension, Element tag) {
    List<Pair<String, JpsConfigFile>> configFiles = new ArrayList<>();
    for (JpsConfigFile configFile : extension.getConfigFiles()) {
      // A file whose metadata equals no provider's entry keeps the id it was loaded with.
      String id = getMetaDataId(configFile.getMetaData());
      configFiles.add(Pair.create(id, configFile));
    }
    // Sorts by id and then by url, case-sensitive, so output does not depend on collection order;
    // for example ("a","u2"), ("b","u0"), ("a","u1") come out as ("a","u1"), ("a","u2"),
    // ("b","u0").
    configFiles.sort((o1, o2) -> StringUtil.comparePairs(o1.getFirst(), o2.getFirst(), o1.getSecond().getUrl(), o2.getSecond().getUrl(), false));
    for (Pair<String, JpsConfigFile> configFilePair : configFiles) {
      Element descriptorTag = new Element(DESCRIPTOR_TAG);
      descriptorTag.setAttribute(ID_ATTRIBUTE, configFilePair.getFirst());
      descriptorTag.setAttribute(URL_ATTRIBUTE, configFilePair.getSecond().getUrl());
      tag.addContent(descriptorTag);
    }
  }

  public static void loadConfigFiles(JpsConfigFileCollectionElement extension, @Nullable Element descriptorsElement) {
    // Descriptors are added in document order, each with the url and name attributes of its tag.
    for (Element descriptorElement : JDOMUtil.getChildren(descriptorsElement, DESCRIPTOR_TAG)) {
      String url = descriptorElement.getAttributeValue(URL_ATTRIBUTE);
      String id = descriptorElement.getAttributeValue(ID_ATTRIBUTE);
      JpsConfigFileMetaData metaData = getMetaData(id);
      if (metaData == null) {
        // unknown ids get an output directory guessed from the id
        String path = id.contains("web") ? "WEB-INF" : "META-INF";
        metaData = new JpsConfigFileMetaDataImpl(path, id);
        LOG.info("Unknown config file id: " + id + ", relative output path is set to " + path);
      }
      extension.addConfigFile(metaData, url);
    }
  }

  @Nullable
  private static JpsConfigFileMetaData getMetaData(String id) {
    // All providers are scanned again for each descriptor; the first entry whose id matches wins,
    // so a duplicate id in a later entry or provider is never reached.
    for (JpsConfigFileMetaDataProvider provider : JpsServiceManager.getInstance().getExtensions(JpsConfigFileMetaDataProvider.class)) {
      for (Pair<String, JpsConfigFileMetaData> pair : provider.getMetaDataList()) {
        if (pair.getFirst().equals(id)) {
          return pair.getSecond();
        }
      }
    }
    return null;
  }

  @NotNull
  private static String getMetaDataId(JpsConfigFileMetaData metaData) {
    // Reverse of getMetaData, matching by equals. The first matching provider entry supplies the
    // id, else the metadata's own.
    for (JpsConfigFileMetaDataProvider provider : JpsServiceManager.getInstance().getExtensions(JpsConfigFileMetaDataProvider.class)) {
      for (Pair<String, JpsConfigFileMetaData> pair : provider.getMetaDataList()) {
        if (pair.getSecond().equals(metaData)) {
          return pair.getFirst();
        }
      }
    }
    // Metadata matched by no provider falls back to its own id, which for metadata built during
    // loading is the id it was read with.
    return metaData.getId();
  }
}
