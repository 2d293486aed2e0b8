/*
 * Turns ajc's messages into build messages from "ajc". Errors become ERROR, warnings become
 * WARNING and weave info becomes INFO; any other kind goes only to the debug log. Kinds in the
 * ignore set are dropped before anything else, and weave info starts in that set unless
 * showWeaveInfo is true. Any error that gets through is recorded for hasErrors.
 */
package com.intellij.lang.aspectj.build;

import java.util.HashSet;
import java.util.Set;

import org.aspectj.bridge.IMessage;
import org.aspectj.bridge.IMessageHandler;
import org.aspectj.bridge.ISourceLocation;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.incremental.CompileContext;
import org.jetbrains.jps.incremental.messages.BuildMessage;
import org.jetbrains.jps.incremental.messages.CompilerMessage;

public class AjCompilerMessageHandler implements IMessageHandler {
  private final CompileContext myContext;
  private final Set<IMessage.Kind> myIgnored = new HashSet<>();
  private boolean myErrors = false;

  public AjCompilerMessageHandler(@NotNull CompileContext context, boolean showWeaveInfo) {
    myContext = context;
    if (!showWeaveInfo) {
      ignore(IMessage.WEAVEINFO);
    }
  }

  @Override
  public boolean handleMessage(IMessage message) {
    BuildMessage.Kind kind;
    // The ignore check comes first, so an ignored kind is neither reported nor counted, even if it
    // is an error.
    if (isIgnoring(message.getKind())) {
      return true;
    }
    else if (message.isError()) {
      myErrors = true;
      kind = BuildMessage.Kind.ERROR;
    }
    else if (message.isWarning()) {
      kind = BuildMessage.Kind.WARNING;
    }
    else if (message.getKind() == IMessage.WEAVEINFO) {
      kind = BuildMessage.Kind.INFO;
    }
    else {
      AjBuilderBase.LOG.debug(message.getMessage());
      return true;
    }

    String text = message.getMessage();
    // The stack text of an attached throwable is added after a newline, below the message.
    if (message.getThrown() != null) {
      text += "\n" + CompilerMessage.getTextFromThrowable(message.getThrown());
    }
    ISourceLocation location = message.getSourceLocation();
    // With a source file, the message carries its path, line and column; the three -1 values leave
    // the character offsets unknown. Without one, only the text is sent.
    if (location != null && location.getSourceFile() != null) {
      myContext.processMessage(new CompilerMessage("ajc", kind, text, location.getSourceFile().getPath(), -1, -1, -1,
                                                   location.getLine(), location.getColumn()));
    }
    else {
      myContext.processMessage(new CompilerMessage("ajc", kind, text));
    }
    return true;
  }

  @Override
  public boolean isIgnoring(IMessage.Kind kind) {
    return myIgnored.contains(kind);
  }

  @Override
  public void dontIgnore(IMessage.Kind kind) {
    myIgnored.remove(kind);
  }

  @Override
  public void ignore(IMessage.Kind kind) {
    myIgnored.add(kind);
  }

  public boolean hasErrors() {
    return myErrors;
  }
}
