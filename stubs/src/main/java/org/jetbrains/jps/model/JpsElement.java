// Stand-in of the host.
package org.jetbrains.jps.model;

public interface JpsElement {
}
