/*
 * Each test writes a small project into a temporary folder and runs a full build through
 * BuildHost.run, capturing stdout and the exit code. It then loads the produced classes to check
 * that greet() was woven. write bumps the file time so every rewrite counts as changed. project
 * writes the descriptor, with ajcPath set to where the AspectJ classes were loaded from, plus all
 * sources. compiled extracts the file names from "PROGRESS: Compiling " lines. The last test calls
 * the option filter directly.
 */
package com.intellij.lang.aspectj.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intellij.lang.aspectj.build.config.AjCompilerSettings;

import host.BuildHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.aspectj.lang.Aspects;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Builds through the host a module "lib" with an aspect and a class, and a module "app" with "lib" on its aspect path.
 */
public class AjBuildTest {
  @Rule
  public TemporaryFolder myTemp = new TemporaryFolder();
  private String myOutput;

  private File write(String path, String text) throws Exception {
    File file = new File(myTemp.getRoot(), path);
    // lastModified is 0 for a new file. The new time is at least 2 s past the old one, so a
    // rewrite within the same second still looks changed. For example, old 10000 and a written
    // time of 10500 give 12000.
    long old = file.lastModified();
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), text);
    file.setLastModified(Math.max(old + 2000, file.lastModified()));
    return file;
  }

  private void project(String options) throws Exception {
    // Uses the jar or directory that org.aspectj.lang.Aspects was loaded from on the test
    // classpath as the ajc path.
    String ajc = new File(Aspects.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    // The options are inserted raw into a single-quoted attribute, so they must not contain a
    // quote.
    write("project.xml", "<project><component name='AjCompilerSettings' ajcPath='" + ajc + "' options='" + options + "'/>" +
                         "<module name='lib' src='lib' output='out/lib'/><module name='app' src='app' output='out/app'>" +
                         "<dependency module='lib'/><facet type='AspectJ' name='AspectJ'><configuration><aspectPath module='lib'/>" +
                         "</configuration></facet></module></project>");
    // The aspect appends "!" to every static String greet() execution. App is woven too, because
    // lib is on its aspect path.
    aspect("!");
    write("lib/p/Lib.java", "package p; public class Lib { public static String greet() { return \"lib\"; } }");
    write("app/q/App.java", "package q; public class App { public static String greet() { return \"app\"; } }");
  }

  private void aspect(String suffix) throws Exception {
    write("lib/p/Shout.aj", "package p; public aspect Shout { String around(): execution(static String *.greet()) { return proceed() + \"" +
                            suffix + "\"; } }");
  }

  private int build() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    String root = myTemp.getRoot().getPath();
    // The arguments are the command, the project file and the data directory. The exit code is 0
    // on success and 1 on a compile error, as the tests assert.
    int code = BuildHost.run(new String[]{"build", root + "/project.xml", root + "/data"}, new PrintStream(out, true));
    myOutput = out.toString();
    return code;
  }

  private String greet(String className) throws Exception {
    // App's output comes first, then lib's. The trailing "/" makes URLClassLoader treat each URL
    // as a directory, and the parent loader supplies the AspectJ runtime.
    URL[] urls = {new File(myTemp.getRoot(), "out/app/").toURI().toURL(), new File(myTemp.getRoot(), "out/lib/").toURI().toURL()};
    try (URLClassLoader loader = new URLClassLoader(urls, getClass().getClassLoader())) {
      return (String)loader.loadClass(className).getMethod("greet").invoke(null);
    }
  }

  private List<String> compiled() {
    List<String> files = new ArrayList<>();
    for (String line : myOutput.split("\n")) {
      // "PROGRESS: Compiling " is 20 characters long, so substring(20) leaves only the file name.
      if (line.startsWith("PROGRESS: Compiling ")) files.add(line.substring(20));
    }
    return files;
  }

  @Test
  public void compilesWeavesAndReportsErrors() throws Exception {
    project("");
    assertEquals(0, build());
    assertEquals("lib!", greet("p.Lib"));
    assertEquals("app!", greet("q.App"));
    File source = write("app/q/App.java", "package q;\npublic class App {\n  int broken = ;\n}");
    assertEquals(1, build());
    assertTrue(myOutput, myOutput.contains("ERROR: ") && myOutput.contains("(" + source.getPath() + ":3)"));
  }

  @Test
  public void userOptionsReachAjc() throws Exception {
    project("-showWeaveInfo");
    build();
    assertTrue(myOutput, myOutput.contains("INFO: Join point 'method-execution(java.lang.String q.App.greet())'"));
    project("");
    // The second build runs without -showWeaveInfo, and its output must contain no join point
    // text.
    new File(myTemp.getRoot(), "data/stamps").delete();
    build();
    assertFalse(myOutput, myOutput.contains("Join point"));
  }

  @Test
  public void rebuildsAfterAspectChanges() throws Exception {
    project("");
    build();
    write("lib/p/Lib.java", "package p; public class Lib { public static String greet() { return \"lib2\"; } }");
    write("app/q/App.java", "package q; public class App { public static String greet() { return \"app2\"; } }");
    assertEquals(0, build());
    // Only the two rewritten sources are compiled, lib's before app's.
    assertEquals(Arrays.asList("Lib.java", "App.java"), compiled());
    assertEquals("lib2!", greet("p.Lib"));
    assertEquals("app2!", greet("q.App"));
    aspect("?");
    assertEquals(0, build());
    // A changed aspect must recompile the aspect and both classes, even though the classes
    // themselves did not change. containsAll allows any order.
    assertTrue(myOutput, compiled().containsAll(Arrays.asList("Shout.aj", "Lib.java", "App.java")));
    assertEquals("lib2?", greet("p.Lib"));
    assertEquals("app2?", greet("q.App"));
  }

  @Test
  public void rebuildsWhenALaterUnitIsAnAnnotationAspect() throws Exception {
    // The options reach ajc unfiltered. Lib is then replaced by a class without greet(), and an
    // annotation-style aspect is added to lib, which must trigger a recompilation of App.java.
    project("-1.8 -Xset:pipelineCompilation=false");
    build();
    write("lib/p/Lib.java", "package p; class Lib {}");
    write("lib/p/Yell.java", "package p; @org.aspectj.lang.annotation.Aspect class Yell {}");
    build();
    assertTrue(myOutput, compiled().contains("App.java"));
  }

  @Test
  public void ownOptionsAreFilteredFromUserOptions() {
    AjCompilerSettings settings = new AjCompilerSettings();
    // -d with out, -classpath with a:b, and -verbose are removed, so only the two user options
    // remain, in their original order.
    settings.options = " -showWeaveInfo -d out -verbose -classpath a:b -Xlint:ignore ";
    List<String> command = new ArrayList<>();
    AjCompilerSettings.addFilteredCompilerOptions(command, settings);
    assertEquals(Arrays.asList("-showWeaveInfo", "-Xlint:ignore"), command);
  }
}
