// Stand-in for the platform class of the same name.
package com.torneno.type.config.xsd.facade;

import com.torneno.type.ExtendedTypeService;

import org.eclipse.xsd.XSDSchema;

public class XSDSchemaFacade {
  public static XSDSchemaFacade wrap(XSDSchema schema, ExtendedTypeService extendedTypeService) {
    throw new UnsupportedOperationException("TODO");
  }

  public XSDComplexTypeDefinitionFacade getComplexTypeFacade(String name) {
    throw new UnsupportedOperationException("TODO");
  }
}
