/*
 * Reads non-empty stdin lines until end of input as page paths, configures JspC from the
 * arguments, then compiles each page in order. A page that fails prints its error and the loop
 * goes on. An exception outside the per-page handling prints a stack trace and exits with 1;
 * otherwise the process exits with 0. On success, the output lists the page's included files; on
 * failure, file, line and column are parsed from the message.
 */
package com.intellij.rt.jasper2;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.jasper.JspC;
import org.apache.jasper.JspCompilationContext;
import org.apache.jasper.runtime.JspSourceDependent;

/**
 * The JSP validator's child process: takes JspC's arguments, reads the JSPs' paths from stdin and prints for each
 * VALIDATING, then VALIDATE-SUCCESS or VALIDATE-ERROR ... END-MESSAGE.
 */
public class Jasper2Runner extends JspC {
  private static final Pattern JSP_ERROR = Pattern.compile("(\\S.*?) \\(line: \\[(\\d+)], column: \\[(\\d+)]\\) (.*)", Pattern.DOTALL);
  private static final Pattern JAVA_ERROR = Pattern.compile("line: \\[(\\d+)] in the jsp file: \\[(.+?)]\\R(.*)");

  public static void main(String[] args) {
    // Makes Jasper's messages come out in English, the form both patterns expect.
    Locale.setDefault(Locale.ENGLISH);
    LineReader reader = new LineReader(System.in);
    List<String> files = new ArrayList<>();
    // All of stdin is read before any work starts.
    for (String line = reader.getNextLine(); line != null; line = reader.getNextLine()) {
      if (!line.isEmpty()) files.add(line);
    }
    try {
      Jasper2Runner runner = new Jasper2Runner();
      runner.setArgs(args);
      runner.validate(files);
    }
    catch (Exception e) {
      e.printStackTrace();
      System.exit(1);
    }
    System.out.flush();
    System.exit(0);
  }

  private void validate(List<String> files) throws Exception {
    // The loader must exist before initServletContext, which takes it as an argument.
    loader = initClassLoader();
    initServletContext(loader);
    Thread.currentThread().setContextClassLoader(loader);
    // the generated pages list the files they include
    URLClassLoader pageLoader = new URLClassLoader(new URL[]{scratchDir.toURI().toURL()}, loader);
    for (String path : files) {
      print("VALIDATING", path);
      // Makes the page path relative to uriRoot, with forward slashes and a leading "/". For
      // example, uriRoot /w and path /w/pages/a.jsp give "/pages/a.jsp".
      String uri = "/" + new File(uriRoot).toPath().relativize(new File(path).getCanonicalFile().toPath()).toString().replace('\\', '/');
      JspCompilationContext compilationContext = new JspCompilationContext(uri, this, context, null, rctxt);
      compilationContext.setBasePackageName(targetPackage);
      compilationContext.setClassLoader(loader);
      compilationContext.setClassPath(classPath);
      try {
        compilationContext.createCompiler().compile(compile, true);
        // The page class is loaded from the scratch directory and instantiated only so its
        // dependants map can be read.
        Object page = pageLoader.loadClass(compilationContext.getFQCN()).getConstructor().newInstance();
        Map<String, Long> dependants = ((JspSourceDependent)page).getDependants();
        List<String> included = dependants == null ? new ArrayList<>()
                                                   : dependants.keySet().stream().filter(d -> d.startsWith("/")).collect(Collectors.toList());
        // The count comes before the names, so the reader knows how many of the following lines
        // are includes.
        print("VALIDATE-SUCCESS", path, compilationContext.getClassFileName(), String.valueOf(included.size()));
        included.forEach(System.out::println);
      }
      catch (Exception e) {
        // String.valueOf turns a null message into "null", which matches neither pattern.
        String message = String.valueOf(e.getMessage());
        Matcher jspError = JSP_ERROR.matcher(message);
        Matcher javaError = JAVA_ERROR.matcher(message);
        if (jspError.find()) {
          print("VALIDATE-ERROR", jspError.group(1), jspError.group(2), jspError.group(3), escape(jspError.group(4)));
        }
        else if (javaError.find()) {
          // The Java pattern has no column, so -1 is sent, and the file comes before the line as
          // in the JSP case.
          print("VALIDATE-ERROR", javaError.group(2), javaError.group(1), "-1", escape(javaError.group(3)));
        }
        else {
          // When neither pattern matches, the whole message is reported against the page path,
          // with -1 for line and column.
          print("VALIDATE-ERROR", path, "-1", "-1", escape(message));
        }
        print("END-MESSAGE");
      }
    }
  }

  private static void print(String... lines) {
    for (String line : lines) {
      System.out.println(line);
    }
  }

  private static String escape(String text) {
    // The text is trimmed first, and "&" is escaped before "<" and ">", so the entities those
    // produce are not escaped a second time.
    return text.trim().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
