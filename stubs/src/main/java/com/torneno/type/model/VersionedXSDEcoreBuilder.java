// Stand-in for the platform class of the same name: builds Ecore from an XSD schema.
package com.torneno.type.model;

import java.util.Collection;
import java.util.Map;

import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.xsd.XSDSchema;

public class VersionedXSDEcoreBuilder {

  /** Gives each classifier built from a schema its datatype id. */
  @FunctionalInterface
  public interface IdProvider {
    Map<EClassifier, Long> getIds(Collection<EClassifier> eClassifiers, Object xsdTypeProvider);
  }

  public VersionedXSDEcoreBuilder(IdProvider idProvider, EPackage.Registry registry, Map<?, ?> options, boolean b) {
  }

  public void generate(XSDSchema schema) {
    throw new UnsupportedOperationException("TODO");
  }
}
