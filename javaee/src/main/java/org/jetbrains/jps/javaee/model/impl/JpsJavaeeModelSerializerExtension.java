/*
 * Connects the Java EE model to JPS project serialization by supplying the serializers for its
 * facets, packaging elements, artifact types and the global application servers configuration. The
 * string "application_server_libraries" is the shared key for the library-table level:
 * createLibraryTableReference turns it into an application servers table reference, and
 * getLibraryTableLevelId turns such a reference back into it. Both packaging element serializers
 * keep their facet reference as a string in a "facet" attribute, built and parsed through
 * JpsJavaeeExtensionService. The global serializer only reads data: it fills the application
 * servers table from a LibraryTable element.
 */
package org.jetbrains.jps.javaee.model.impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.javaee.model.JpsApplicationServersTable;
import org.jetbrains.jps.javaee.model.JpsJavaeeExtensionReference;
import org.jetbrains.jps.javaee.model.JpsJavaeeExtensionService;
import org.jetbrains.jps.javaee.model.JpsJavaeeFacetClassesPackagingElement;
import org.jetbrains.jps.javaee.model.JpsJavaeeFacetResourcesPackagingElement;
import org.jetbrains.jps.javaee.model.app.EarArtifactType;
import org.jetbrains.jps.javaee.model.app.impl.JpsJavaeeAppModuleExtensionSerializer;
import org.jetbrains.jps.javaee.model.ejb.EjbArtifactType;
import org.jetbrains.jps.javaee.model.ejb.impl.JpsEjbModuleExtensionSerializer;
import org.jetbrains.jps.javaee.model.web.WebArtifactType;
import org.jetbrains.jps.javaee.model.web.impl.JpsWebModuleExtensionSerializer;
import org.jetbrains.jps.model.JpsCompositeElement;
import org.jetbrains.jps.model.JpsElementReference;
import org.jetbrains.jps.model.JpsGlobal;
import org.jetbrains.jps.model.serialization.JpsGlobalExtensionSerializer;
import org.jetbrains.jps.model.serialization.JpsModelSerializerExtension;
import org.jetbrains.jps.model.serialization.artifact.JpsArtifactDummyPropertiesSerializer;
import org.jetbrains.jps.model.serialization.artifact.JpsArtifactPropertiesSerializer;
import org.jetbrains.jps.model.serialization.artifact.JpsPackagingElementSerializer;
import org.jetbrains.jps.model.serialization.facet.JpsFacetConfigurationSerializer;
import org.jetbrains.jps.model.serialization.library.JpsLibraryTableSerializer;

public class JpsJavaeeModelSerializerExtension extends JpsModelSerializerExtension {
  private static final String APP_SERVER_LIBRARIES_LEVEL = "application_server_libraries";

  @Override
  public JpsElementReference<? extends JpsCompositeElement> createLibraryTableReference(String level) {
    // Calling equals on level means a null level throws NullPointerException; any other level gets
    // null.
    if (level.equals(APP_SERVER_LIBRARIES_LEVEL)) {
      return JpsJavaeeExtensionService.getInstance().createApplicationServersTableReference();
    }
    return null;
  }

  @Override
  public String getLibraryTableLevelId(JpsElementReference<? extends JpsCompositeElement> reference) {
    // Only references of type JpsApplicationServersTableReference are recognised here; every other
    // reference yields null.
    if (reference instanceof JpsApplicationServersTableReference) {
      return APP_SERVER_LIBRARIES_LEVEL;
    }
    return null;
  }

  @NotNull
  @Override
  public List<? extends JpsFacetConfigurationSerializer<?>> getFacetConfigurationSerializers() {
    // Each call builds new serializer instances for the web, EJB and application facet types, in
    // that order.
    return Arrays.asList(new JpsWebModuleExtensionSerializer(), new JpsEjbModuleExtensionSerializer(), new JpsJavaeeAppModuleExtensionSerializer());
  }

  @NotNull
  @Override
  public List<? extends JpsGlobalExtensionSerializer> getGlobalExtensionSerializers() {
    return Collections.singletonList(new ApplicationServersSerializer());
  }

  @NotNull
  @Override
  public List<? extends JpsPackagingElementSerializer<?>> getPackagingElementSerializers() {
    return Arrays.asList(new JpsJavaeeFacetResourcesPackagingElementSerializer(), new JpsJavaeeFacetClassesPackagingElementSerializer());
  }

  @NotNull
  @Override
  public List<? extends JpsArtifactPropertiesSerializer<?>> getArtifactTypePropertiesSerializers() {
    // Each entry pairs the type id written in artifact configuration with an artifact type
    // constant, giving an exploded and an archived variant for each of web, EJB and EAR, six in
    // all.
    return Arrays.asList(new JpsArtifactDummyPropertiesSerializer("exploded-war", WebArtifactType.EXPLODED),
                         new JpsArtifactDummyPropertiesSerializer("war", WebArtifactType.WAR),

                         new JpsArtifactDummyPropertiesSerializer("exploded-ejb", EjbArtifactType.EXPLODED),
                         new JpsArtifactDummyPropertiesSerializer("ejb-jar", EjbArtifactType.JAR),

                         new JpsArtifactDummyPropertiesSerializer("exploded-ear", EarArtifactType.EXPLODED),
                         new JpsArtifactDummyPropertiesSerializer("ear", EarArtifactType.EAR));
  }

  /**
   * Handles packaging elements under the id "javaee-facet-resources", whose only stored state is
   * the referenced facet.
   */
  private static class JpsJavaeeFacetResourcesPackagingElementSerializer extends JpsPackagingElementSerializer<JpsJavaeeFacetResourcesPackagingElement> {
    private JpsJavaeeFacetResourcesPackagingElementSerializer() {
      super("javaee-facet-resources", JpsJavaeeFacetResourcesPackagingElement.class);
    }

    @Override
    public JpsJavaeeFacetResourcesPackagingElement load(Element tag) {
      String extensionReferenceString = tag.getAttributeValue("facet");
      // load and save must round-trip: createReference here has to accept the string that
      // getReferenceString writes in save.
      return JpsJavaeeExtensionService.getInstance().createFacetResourcesPackagingElement(
        JpsJavaeeExtensionService.getInstance().createReference(extensionReferenceString));
    }

    @Override
    public void save(JpsJavaeeFacetResourcesPackagingElement element, Element tag) {
      tag.setAttribute("facet", JpsJavaeeExtensionService.getInstance().getReferenceString(element.getExtensionReference()));
    }
  }

  /**
   * Mirrors the resources serializer under the id "javaee-facet-classes"; the reference is read
   * back through getJavaeeExtensionReference instead of getExtensionReference.
   */
  private static class JpsJavaeeFacetClassesPackagingElementSerializer extends JpsPackagingElementSerializer<JpsJavaeeFacetClassesPackagingElement> {
    private JpsJavaeeFacetClassesPackagingElementSerializer() {
      super("javaee-facet-classes", JpsJavaeeFacetClassesPackagingElement.class);
    }

    @Override
    public JpsJavaeeFacetClassesPackagingElement load(Element tag) {
      String extensionReferenceString = tag.getAttributeValue("facet");
      JpsJavaeeExtensionReference reference = JpsJavaeeExtensionService.getInstance().createReference(extensionReferenceString);
      return JpsJavaeeExtensionService.getInstance().createFacetClassesPackagingElement(reference);
    }

    @Override
    public void save(JpsJavaeeFacetClassesPackagingElement element, Element tag) {
      tag.setAttribute("facet", JpsJavaeeExtensionService.getInstance().getReferenceString(element.getJavaeeExtensionReference()));
    }
  }

  private static class ApplicationServersSerializer extends JpsGlobalExtensionSerializer {
    private ApplicationServersSerializer() {
      // The component named "AppserversManager" is read from the global options file
      // "javaeeAppServers.xml".
      super("javaeeAppServers.xml", "AppserversManager");
    }

    @Override
    public void loadExtension(@NotNull JpsGlobal global, @NotNull Element componentTag) {
      Element libraryTableElement = componentTag.getChild("LibraryTable");
      // With no LibraryTable child the global is left untouched, so no application servers table
      // is created.
      if (libraryTableElement != null) {
        JpsApplicationServersTable table = JpsJavaeeExtensionService.getInstance().getOrCreateApplicationServersTable(global);
        // Libraries are added to the collection of the global's single table, which is created
        // here on first use.
        JpsLibraryTableSerializer.loadLibraries(libraryTableElement, table.getLibraryCollection());
      }
    }

    @Override
    public void saveExtension(@NotNull JpsGlobal global, @NotNull Element componentTag) {
    }
  }
}
