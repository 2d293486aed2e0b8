/*
 * Checks the Java EE model plugin in three ways. A project with a web facet holding descriptors,
 * bare ejb and application facets, an application-server library dependency and artifacts of all
 * six types must be saved back by BuildHost character for character. Descriptor tags with unlisted
 * names must load with WEB-INF or META-INF directories, and a library loaded by the global
 * serializer must be found through the application_server_libraries level.
 */
package org.jetbrains.jps.javaee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import host.BuildHost;

import java.io.File;
import java.nio.file.Files;

import org.jdom.Element;
import org.jetbrains.jps.javaee.model.JpsApplicationServersTable;
import org.jetbrains.jps.javaee.model.JpsJavaeeModuleExtension;
import org.jetbrains.jps.javaee.model.impl.JpsJavaeeModelSerializerExtension;
import org.jetbrains.jps.javaee.model.impl.JpsJavaeeModuleExtensionSerializerBase;
import org.jetbrains.jps.model.JpsCompositeElement;
import org.jetbrains.jps.model.JpsElementReference;
import org.jetbrains.jps.model.JpsModel;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaeeModelTest {
  /**
   * Serves as both input and expected output, so it must already be in saved form: two-space
   * indent, attributes in the order save writes them, and $PROJECT_DIR$ in URLs; PROVIDED survives
   * because save drops only COMPILE.
   */
  private static final String PROJECT = """
    <project>
      <module name="m" src="src" output="out">
        <dependency library="Tomcat" level="application_server_libraries" scope="PROVIDED" />
        <facet type="web" name="Web">
          <configuration>
            <descriptors>
              <deploymentDescriptor name="my-web.xml" url="file://$PROJECT_DIR$/a.xml" />
              <deploymentDescriptor name="web.xml" url="file://$PROJECT_DIR$/web.xml" />
            </descriptors>
          </configuration>
        </facet>
        <facet type="ejb" name="EJB" />
        <facet type="javaeeApplication" name="App" />
      </module>
      <artifact name="w" type="exploded-war" output="w">
        <element id="javaee-facet-resources" facet="m/Web" />
        <element id="javaee-facet-classes" facet="m/EJB" />
      </artifact>
      <artifact name="a" type="war" output="a" />
      <artifact name="b" type="exploded-ejb" output="b" />
      <artifact name="c" type="ejb-jar" output="c" />
      <artifact name="d" type="exploded-ear" output="d" />
      <artifact name="e" type="ear" output="e" />
    </project>
    """;

  @Rule
  public TemporaryFolder myTemp = new TemporaryFolder();

  @Test
  public void projectSavesBackUnchanged() throws Exception {
    File project = myTemp.newFile("project.xml");
    File saved = new File(myTemp.getRoot(), "saved.xml");
    Files.writeString(project.toPath(), PROJECT);
    // save reads the file with $PROJECT_DIR$ replaced by the temp folder path and writes that path
    // back as the macro, so the descriptor URLs compare equal.
    assertEquals(0, BuildHost.run(new String[]{"save", project.getPath(), saved.getPath()}, System.out));
    assertEquals(PROJECT, Files.readString(saved.toPath()));
  }

  @Test
  public void unknownDescriptorGoesToWebInfOrMetaInf() {
    Element descriptors = new Element("descriptors");
    // Neither my-web.xml nor jboss.xml is among the three names the metadata provider knows; the
    // test pins which directory loadConfigFiles picks for each.
    descriptors.addContent(new Element("deploymentDescriptor").setAttribute("name", "my-web.xml").setAttribute("url", "a"));
    descriptors.addContent(new Element("deploymentDescriptor").setAttribute("name", "jboss.xml").setAttribute("url", "b"));
    JpsJavaeeModuleExtension extension = new JpsJavaeeModuleExtension("Web");
    JpsJavaeeModuleExtensionSerializerBase.loadConfigFiles(extension, descriptors);
    // Config files keep tag order, so index 0 is my-web.xml and index 1 is jboss.xml.
    assertEquals("WEB-INF", extension.getConfigFiles().get(0).getMetaData().getDirectoryPath());
    assertEquals("META-INF", extension.getConfigFiles().get(1).getMetaData().getDirectoryPath());
  }

  @Test
  public void applicationServerLibrariesResolve() {
    JpsModel model = new JpsModel();
    JpsJavaeeModelSerializerExtension extension = new JpsJavaeeModelSerializerExtension();
    Element library = new Element("library").setAttribute("name", "Tomcat");
    // get(0) assumes the first global serializer is the one that fills the application servers
    // table, which the later lookup reads.
    extension.getGlobalExtensionSerializers().get(0).loadExtension(model.getGlobal(), new Element("component").addContent(
      new Element("LibraryTable").addContent(library)));
    // Round trip: the level id yields a table reference, and getLibraryTableLevelId must turn that
    // reference back into the same id.
    JpsElementReference<? extends JpsCompositeElement> reference = extension.createLibraryTableReference("application_server_libraries");
    assertNotNull(((JpsApplicationServersTable)reference.resolve(model)).getLibraryCollection().findLibrary("Tomcat"));
    assertEquals("application_server_libraries", extension.getLibraryTableLevelId(reference));
  }
}
