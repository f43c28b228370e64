// Stand-in for the platform class of the same name: finds the parts of a datatype's schema that
// take JPA annotations.
package com.torneno.type.config.xsd.facade;

import com.torneno.type.ExtendedTypeService;

import java.util.function.Consumer;

import org.eclipse.xsd.XSDAnnotation;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDSchema;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XSDSchemaFacade {
  /** The source of the appinfo that holds a component's JPA annotations. */
  public static final String JPA_SOURCE = "teneo.jpa";

  private final XSDSchema schema;

  private XSDSchemaFacade(XSDSchema schema) {
    this.schema = schema;
  }

  public static XSDSchemaFacade wrap(XSDSchema schema, ExtendedTypeService extendedTypeService) {
    return new XSDSchemaFacade(schema);
  }

  public XSDComplexTypeDefinitionFacade getComplexTypeFacade(String name) {
    return schema.getTypeDefinitions().stream()
        .filter(type -> type instanceof XSDComplexTypeDefinition && name.equals(type.getName()))
        .findFirst()
        .map(type -> new XSDComplexTypeDefinitionFacade((XSDComplexTypeDefinition) type))
        .orElseThrow(() -> new IllegalArgumentException("No complex type " + name + " in the schema"));
  }

  /** Adds xsd:appinfo source="teneo.jpa" holding the text to the component's annotation. */
  static void addJpaAppInfo(XSDAnnotation annotation, Consumer<XSDAnnotation> setAnnotation, String text,
      Document ownerDocument) {
    if (annotation == null) {
      annotation = XSDFactory.eINSTANCE.createXSDAnnotation();
      setAnnotation.accept(annotation);
    }
    Element appInfo = annotation.createApplicationInformation(JPA_SOURCE);
    appInfo.appendChild(ownerDocument.createTextNode(text));
    annotation.getElement().appendChild(appInfo);
    annotation.updateElement();
  }
}
