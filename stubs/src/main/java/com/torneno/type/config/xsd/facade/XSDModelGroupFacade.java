// Stand-in for the platform class of the same name.
package com.torneno.type.config.xsd.facade;

import java.util.List;

public class XSDModelGroupFacade {
  public List<XSDParticleFacade> getParticleFacades() {
    throw new UnsupportedOperationException("TODO");
  }
}
