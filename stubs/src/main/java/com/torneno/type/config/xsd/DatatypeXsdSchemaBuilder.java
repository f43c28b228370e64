// Stand-in for the platform class of the same name: a datatype as an XSD document.
package com.torneno.type.config.xsd;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.ExtendedTypeService;

import org.w3c.dom.Document;

public class DatatypeXsdSchemaBuilder {
  private final ExtendedTypeService extendedTypeService;

  public DatatypeXsdSchemaBuilder(ExtendedTypeService extendedTypeService) {
    this.extendedTypeService = extendedTypeService;
  }

  public Document getXsdSchema(Datatype datatype) {
    throw new UnsupportedOperationException("TODO");
  }
}
