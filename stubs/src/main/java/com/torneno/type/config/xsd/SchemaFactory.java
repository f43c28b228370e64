// Stand-in for the platform class of the same name: builds Eclipse XSD schemas.
package com.torneno.type.config.xsd;

import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.impl.XSDSchemaImpl;
import org.w3c.dom.Element;

public final class SchemaFactory {
  private SchemaFactory() {
  }

  /** The schema model of the DOM element, its type references resolved. */
  public static XSDSchema createSchema(Element schemaElement) {
    return XSDSchemaImpl.createSchema(schemaElement);
  }
}
