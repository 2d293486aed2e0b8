/*
 * A composite JPS element whose role creates an empty table when needed. getLibraryCollection
 * returns its library collection child, creating and setting that child the first time it is
 * asked.
 */
package org.jetbrains.jps.javaee.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.model.JpsElementChildRole;
import org.jetbrains.jps.model.JpsCompositeElement;
import org.jetbrains.jps.model.library.JpsLibraryCollection;

public class JpsApplicationServersTable extends JpsCompositeElement {
  public static final JpsElementChildRole<JpsApplicationServersTable> ROLE = new JpsElementChildRole<>(JpsApplicationServersTable::new);

  @NotNull
  public JpsLibraryCollection getLibraryCollection() {
    return getContainer().getOrSetChild(JpsLibraryCollection.ROLE);
  }
}
