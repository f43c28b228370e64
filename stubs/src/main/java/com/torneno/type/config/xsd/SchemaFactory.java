// Stand-in for the platform class of the same name: builds Eclipse XSD schemas.
package com.torneno.type.config.xsd;

import org.eclipse.xsd.XSDSchema;
import org.w3c.dom.Element;

public final class SchemaFactory {
  private SchemaFactory() {
  }

  public static XSDSchema createSchema(Element schemaElement) {
    throw new UnsupportedOperationException("TODO");
  }
}
