// Stand-in for the platform class of the same name: a datatype and its properties.
package com.torneno.suiteapi.type;

import javax.xml.namespace.QName;

public class Datatype {
  private String name;
  private QName qualifiedName;
  private NamedTypedValue[] instanceProperties = new NamedTypedValue[0];

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public QName getQualifiedName() {
    return qualifiedName;
  }

  public void setQualifiedName(QName qualifiedName) {
    this.qualifiedName = qualifiedName;
  }

  /** Nothing here reads the base type, so it is not kept. */
  public void setBase(Long base) {
  }

  public NamedTypedValue[] getInstanceProperties() {
    return instanceProperties;
  }

  public void setInstanceProperties(NamedTypedValue[] instanceProperties) {
    this.instanceProperties = instanceProperties;
  }
}
