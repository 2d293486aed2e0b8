// Stand-in of the host.
package org.jetbrains.jps.incremental.messages;

public class ProgressMessage extends BuildMessage {
  public ProgressMessage(String text) {
    super(text, Kind.PROGRESS);
  }
}
