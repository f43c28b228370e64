// Stand-in for the platform class of the same name: a datatype as an XSD document.
package com.torneno.type.config.xsd;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.type.ExtendedTypeService;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DatatypeXsdSchemaBuilder {
  static final String XSD = XMLConstants.W3C_XML_SCHEMA_NS_URI;

  private final ExtendedTypeService extendedTypeService;

  public DatatypeXsdSchemaBuilder(ExtendedTypeService extendedTypeService) {
    this.extendedTypeService = extendedTypeService;
  }

  /** A schema in the datatype's namespace with one complex type, one element per property in order. */
  public Document getXsdSchema(Datatype datatype) {
    Document document;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      document = factory.newDocumentBuilder().newDocument();
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
    Element schema = document.createElementNS(XSD, "xsd:schema");
    schema.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:xsd", XSD);
    schema.setAttributeNS(null, "targetNamespace", datatype.getQualifiedName().getNamespaceURI());
    document.appendChild(schema);
    Element complexType = append(schema, "complexType");
    complexType.setAttributeNS(null, "name", datatype.getName());
    Element sequence = append(complexType, "sequence");
    for (NamedTypedValue property : datatype.getInstanceProperties()) {
      Element element = append(sequence, "element");
      element.setAttributeNS(null, "name", property.getName());
      element.setAttributeNS(null, "type", "xsd:" + extendedTypeService.getXsdTypeName(property.getInstanceType()));
      // Every field may be empty in a record.
      element.setAttributeNS(null, "minOccurs", "0");
      element.setAttributeNS(null, "nillable", "true");
    }
    return document;
  }

  private static Element append(Element parent, String localName) {
    Element child = parent.getOwnerDocument().createElementNS(XSD, "xsd:" + localName);
    parent.appendChild(child);
    return child;
  }
}
