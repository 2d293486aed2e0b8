// Stand-in of the host.
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

public class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(String name) {
    myLogger = java.util.logging.Logger.getLogger(name);
  }

  public static Logger getInstance(String name) {
    return new Logger(name);
  }

  /**
   * Uses the bare class name here; IntelliJ's Logger prefixes it with #.
   */
  public static Logger getInstance(Class<?> aClass) {
    return new Logger(aClass.getName());
  }

  public boolean isDebugEnabled() {
    return myLogger.isLoggable(Level.FINE);
  }

  public void debug(Object message) {
    myLogger.fine(String.valueOf(message));
  }

  public void info(Object message) {
    myLogger.info(String.valueOf(message));
  }

  public void info(String message, Throwable t) {
    myLogger.log(Level.INFO, message, t);
  }
}
