/*
 * Runs full BuildHost builds of an exploded-war project to check JSP validation: only pages
 * reached by a changed include are compiled again, and a broken page fails the build, naming its
 * own path and line.
 */
package org.jetbrains.jps.javaee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.BuildHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JspValidationTest {
  @Rule
  public TemporaryFolder myTemp = new TemporaryFolder();
  private String myOutput;

  private File write(String path, String text) throws Exception {
    File file = new File(myTemp.getRoot(), path);
    long old = file.lastModified();
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), text);
    // Sets the stamp at least 2000 ms past the old one so a quick rewrite still changes
    // lastModified; for a new file old is 0 and the real time wins.
    file.setLastModified(Math.max(old + 2000, file.lastModified()));
    return file;
  }

  private int build() throws Exception {
    // Uses a fresh stream for each build, so myOutput holds only this run's messages.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    String root = myTemp.getRoot().getPath();
    int code = BuildHost.run(new String[]{"build", root + "/project.xml", root + "/data", "JASPER.VERSION=9",
      "JASPER.CLASSPATH=" + System.getProperty("java.class.path")}, new PrintStream(out, true));
    myOutput = out.toString();
    return code;
  }

  @Test
  public void validatesChangedJspsAndReportsErrorsAtTheirSource() throws Exception {
    write("project.xml", "<project><module name='m' src='src' output='out/m'/>" +
                         "<artifact name='w' type='exploded-war' source='web' output='out/w'/></project>");
    write("web/WEB-INF/part.jspf", "<% String title = \"t\"; %>");
    write("web/a.jsp", "<%@ include file=\"/WEB-INF/part.jspf\" %><%= title %>");
    write("web/b.jsp", "<p>b</p>");
    assertEquals(0, build());

    File classes = new File(myTemp.getRoot(), "data/targets/jsp-validation_w/jasper-output/jsp");
    // Removing both classes, then changing only the included fragment, shows that a.jsp is
    // recompiled through its include while the untouched b.jsp is skipped.
    assertTrue(new File(classes, "a_jsp.class").delete() && new File(classes, "b_jsp.class").delete());
    write("web/WEB-INF/part.jspf", "<% String title = \"u\"; %>");
    assertEquals(myOutput, 0, build());
    assertTrue(new File(classes, "a_jsp.class").exists());
    assertFalse(new File(classes, "b_jsp.class").exists());

    File broken = write("web/b.jsp", "<p>b</p>\n<%= undefined %>");
    assertEquals(1, build());
    assertTrue(myOutput, myOutput.contains("(" + broken.getPath() + ":2)"));
  }
}
