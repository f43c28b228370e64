// Stand-in for the platform class of the same name: builds Ecore from an XSD schema into a
// package registry, handing on to Eclipse's XSDEcoreBuilder.
package com.torneno.type.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.BasicExtendedMetaData;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.ecore.XSDEcoreBuilder;

public class VersionedXSDEcoreBuilder {

  /** Gives each classifier built from a schema its datatype id. */
  @FunctionalInterface
  public interface IdProvider {
    Map<EClassifier, Long> getIds(Collection<EClassifier> eClassifiers, Object xsdTypeProvider);
  }

  private final IdProvider idProvider;
  private final EPackage.Registry registry;

  public VersionedXSDEcoreBuilder(IdProvider idProvider, EPackage.Registry registry, Map<?, ?> options, boolean b) {
    this.idProvider = idProvider;
    this.registry = registry;
  }

  /**
   * Builds the schema's package into the registry under its namespace (XSDEcoreBuilder turns each
   * xsd:appinfo with a source into an EAnnotation of that source) and asks the IdProvider for the
   * new classifiers' ids, which nothing here keeps.
   */
  public void generate(XSDSchema schema) {
    new XSDEcoreBuilder(new BasicExtendedMetaData(registry)).generate(schema);
    List<EClassifier> classifiers = new ArrayList<>();
    EPackage ePackage = registry.getEPackage(schema.getTargetNamespace());
    if (ePackage != null) {
      classifiers.addAll(ePackage.getEClassifiers());
    }
    idProvider.getIds(classifiers, schema);
  }
}
