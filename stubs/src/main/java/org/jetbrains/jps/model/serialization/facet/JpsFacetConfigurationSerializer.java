// Stand-in of the host.
package org.jetbrains.jps.model.serialization.facet;

import java.util.*;
import org.jdom.*;
import org.jetbrains.jps.model.*;
import org.jetbrains.jps.model.module.*;

public abstract class JpsFacetConfigurationSerializer<E extends JpsElement> {
  private final JpsElementChildRole<E> myRole;
  private final String myFacetTypeId;
  private final String myFacetName;

  protected JpsFacetConfigurationSerializer(JpsElementChildRole<E> role, String facetTypeId, String facetName) {
    myRole = role;
    myFacetTypeId = facetTypeId;
    myFacetName = facetName;
  }

  public String getFacetTypeId() {
    return myFacetTypeId;
  }

  public E loadExtension(Element facetConfigurationElement, String facetName, JpsModule module, JpsElement parentFacet) {
    return module.getContainer().setChild(myRole, loadExtension(facetConfigurationElement, facetName, parentFacet, module));
  }

  public boolean hasExtension(JpsModule module) {
    return module.getContainer().getChild(myRole) != null;
  }

  public void saveExtension(JpsModule module, List<? super FacetState> facetConfigurations) {
    FacetState state = new FacetState();
    state.setFacetType(myFacetTypeId);
    state.setName(myFacetName);
    state.setConfiguration(new Element("configuration"));
    saveExtension(module.getContainer().getChild(myRole), state.getConfiguration(), module);
    facetConfigurations.add(state);
  }

  protected abstract E loadExtension(Element facetConfigurationElement, String name, JpsElement parent, JpsModule module);

  protected abstract void saveExtension(E extension, Element facetConfigurationTag, JpsModule module);
}
