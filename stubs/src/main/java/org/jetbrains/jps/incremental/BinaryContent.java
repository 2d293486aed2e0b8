// Stand-in of the host.
package org.jetbrains.jps.incremental;

public class BinaryContent {
  /**
   * the bytes are dropped here, where the host keeps them
   */
  public BinaryContent(byte[] bytes) {
  }
}
