// Stand-in for the platform class of the same name: one element of a complex type's sequence.
package com.torneno.type.config.xsd.facade;

import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDParticle;
import org.w3c.dom.Document;

public class XSDParticleFacade {
  private final XSDParticle particle;

  XSDParticleFacade(XSDParticle particle) {
    this.particle = particle;
  }

  /** Puts the annotations on the particle's element declaration. */
  public void setAnnotations(String annotations, Document ownerDocument) {
    XSDElementDeclaration element = (XSDElementDeclaration) particle.getContent();
    XSDSchemaFacade.addJpaAppInfo(element.getAnnotation(), element::setAnnotation, annotations, ownerDocument);
  }
}
