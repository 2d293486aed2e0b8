/*
 * Reads UTF-8 lines one call at a time. getNextLine returns null both at end of stream and when a
 * read fails, so a caller's loop stops in either case.
 */
package com.intellij.rt.jasper2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class LineReader {
  private final BufferedReader myReader;

  public LineReader(InputStream stream) {
    myReader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
  }

  public String getNextLine() {
    try {
      return myReader.readLine();
    }
    catch (IOException e) {
      return null;
    }
  }
}
