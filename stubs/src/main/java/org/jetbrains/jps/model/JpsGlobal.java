// Stand-in of the host.
package org.jetbrains.jps.model;

import org.jetbrains.jps.model.ex.*;

public class JpsGlobal extends JpsCompositeElement {
}
