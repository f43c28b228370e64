// Stand-in for the platform class of the same name: the sequence of a complex type.
package com.torneno.type.config.xsd.facade;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.xsd.XSDModelGroup;

public class XSDModelGroupFacade {
  private final XSDModelGroup modelGroup;

  XSDModelGroupFacade(XSDModelGroup modelGroup) {
    this.modelGroup = modelGroup;
  }

  /** The group's particles in order. */
  public List<XSDParticleFacade> getParticleFacades() {
    return modelGroup.getContents().stream().map(XSDParticleFacade::new).collect(Collectors.toList());
  }
}
