// Stand-in of the host.
package com.intellij.openapi.util;

import java.io.*;

/**
 * Lacks IntelliJ's value-based equals and hashCode.
 */
public class Pair<A, B> implements Serializable {
  public final A first;
  public final B second;

  public Pair(A first, B second) {
    this.first = first;
    this.second = second;
  }

  public static <A, B> Pair<A, B> create(A first, B second) {
    return new Pair<>(first, second);
  }

  public A getFirst() {
    return first;
  }

  public B getSecond() {
    return second;
  }
}
