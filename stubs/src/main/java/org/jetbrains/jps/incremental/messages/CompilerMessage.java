// Stand-in of the host.
package org.jetbrains.jps.incremental.messages;

import java.io.*;

public class CompilerMessage extends BuildMessage {
  private final String mySourcePath;
  private final long myLine;
  private final long myColumn;

  public CompilerMessage(String compilerName, Kind kind, String text) {
    this(compilerName, kind, text, null);
  }

  public CompilerMessage(String compilerName, Kind kind, String text, String sourcePath) {
    this(compilerName, kind, text, sourcePath, -1, -1, -1, -1, -1);
  }

  /**
   * compilerName and the three offsets are dropped in this stub, whereas the JPS class keeps them
   * for its getters.
   */
  public CompilerMessage(String compilerName, Kind kind, String text, String sourcePath, long problemBeginOffset,
                         long problemEndOffset, long problemLocationOffset, long line, long column) {
    super(text, kind);
    mySourcePath = sourcePath;
    myLine = line;
    myColumn = column;
  }

  public static String getTextFromThrowable(Throwable t) {
    StringWriter writer = new StringWriter();
    t.printStackTrace(new PrintWriter(writer));
    return writer.toString();
  }

  @Override
  public String toString() {
    if (mySourcePath == null) return super.toString();
    return super.toString() + " (" + mySourcePath + (myLine > 0 ? ":" + myLine : "") + (myColumn > 0 ? ":" + myColumn : "") + ")";
  }
}
