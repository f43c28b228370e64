// Stand-in for the platform class of the same name: a complex type of a datatype's schema.
package com.torneno.type.config.xsd.facade;

import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.w3c.dom.Document;

public class XSDComplexTypeDefinitionFacade {
  private final XSDComplexTypeDefinition complexType;

  XSDComplexTypeDefinitionFacade(XSDComplexTypeDefinition complexType) {
    this.complexType = complexType;
  }

  public void setComplexTypeAnnotations(String annotations, Document ownerDocument) {
    XSDSchemaFacade.addJpaAppInfo(complexType.getAnnotation(), complexType::setAnnotation, annotations, ownerDocument);
  }

  /** The type's model group; with create, an empty sequence is added when there is none, else null. */
  public XSDModelGroupFacade getModelGroupFacade(boolean create) {
    if (complexType.getContent() instanceof XSDParticle particle && particle.getTerm() instanceof XSDModelGroup group) {
      return new XSDModelGroupFacade(group);
    }
    if (!create) {
      return null;
    }
    XSDModelGroup group = XSDFactory.eINSTANCE.createXSDModelGroup();
    group.setCompositor(XSDCompositor.SEQUENCE_LITERAL);
    XSDParticle particle = XSDFactory.eINSTANCE.createXSDParticle();
    particle.setContent(group);
    complexType.setContent(particle);
    return new XSDModelGroupFacade(group);
  }
}
