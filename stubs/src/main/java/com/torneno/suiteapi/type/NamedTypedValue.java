// Stand-in for the platform class of the same name: a named, typed property of a datatype.
package com.torneno.suiteapi.type;

public class NamedTypedValue {
  private final String name;
  private final Long instanceType;

  public NamedTypedValue(String name, Long instanceType) {
    this.name = name;
    this.instanceType = instanceType;
  }

  public String getName() {
    return name;
  }

  /** The type id (an AppianTypeLong) of the property. */
  public Long getInstanceType() {
    return instanceType;
  }
}
