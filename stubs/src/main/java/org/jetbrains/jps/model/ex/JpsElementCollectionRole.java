// Stand-in of the host.
package org.jetbrains.jps.model.ex;

import org.jetbrains.jps.model.*;

public class JpsElementCollectionRole<E extends JpsElement> extends JpsElementChildRole<JpsElementCollection<E>> {
  public JpsElementCollectionRole() {
    super(JpsElementCollection::new);
  }
}
