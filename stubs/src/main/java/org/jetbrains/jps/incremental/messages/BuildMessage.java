// Stand-in of the host.
package org.jetbrains.jps.incremental.messages;

public abstract class BuildMessage {
  public enum Kind {
    ERROR, WARNING, INFO, PROGRESS
  }

  private final String myText;
  private final Kind myKind;

  protected BuildMessage(String text, Kind kind) {
    myText = text;
    myKind = kind;
  }

  public Kind getKind() {
    return myKind;
  }

  @Override
  public String toString() {
    return myKind + ": " + myText.replace('\n', ' ');
  }
}
