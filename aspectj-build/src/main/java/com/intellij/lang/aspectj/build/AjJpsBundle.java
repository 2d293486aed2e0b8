/*
 * Looks up the key in the AjJpsBundle resource bundle and fills its {0}-style placeholders with
 * MessageFormat. A missing key throws MissingResourceException.
 */
package com.intellij.lang.aspectj.build;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

public class AjJpsBundle {
  private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.intellij.lang.aspectj.build.AjJpsBundle");

  @NotNull
  public static String message(@NotNull String key, Object... params) {
    return MessageFormat.format(BUNDLE.getString(key), params);
  }
}
