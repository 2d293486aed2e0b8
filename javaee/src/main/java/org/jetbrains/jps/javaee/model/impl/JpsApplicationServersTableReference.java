/*
 * Resolves to the application servers table stored under JpsApplicationServersTable.ROLE in the
 * given model's global container, looking it up anew on each call.
 */
package org.jetbrains.jps.javaee.model.impl;

import org.jetbrains.jps.javaee.model.JpsApplicationServersTable;
import org.jetbrains.jps.model.JpsElementReference;
import org.jetbrains.jps.model.JpsModel;

public class JpsApplicationServersTableReference extends JpsElementReference<JpsApplicationServersTable> {
  @Override
  public JpsApplicationServersTable resolve(JpsModel model) {
    return model.getGlobal().getContainer().getChild(JpsApplicationServersTable.ROLE);
  }
}
