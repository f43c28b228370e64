// Stand-in for the platform class of the same name.
package com.torneno.type.config.xsd.facade;

import org.w3c.dom.Document;

public class XSDComplexTypeDefinitionFacade {
  public void setComplexTypeAnnotations(String annotations, Document ownerDocument) {
    throw new UnsupportedOperationException("TODO");
  }

  public XSDModelGroupFacade getModelGroupFacade(boolean create) {
    throw new UnsupportedOperationException("TODO");
  }
}
