// Stand-in of the host.
package org.jetbrains.jps.builders;

public class BuildOutputConsumer {
}
