// Stand-in of the host.
package com.intellij.util;

public interface Function<Param, Result> {
  Result fun(Param param);
}
