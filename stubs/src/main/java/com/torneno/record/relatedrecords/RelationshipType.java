// Stand-in for the platform enum of the same name: the kinds of record relationships.
package com.torneno.record.relatedrecords;

public enum RelationshipType {
  ONE_TO_ONE("ONE_TO_ONE"),
  ONE_TO_MANY("ONE_TO_MANY"),
  MANY_TO_ONE("MANY_TO_ONE");

  private final String text;

  RelationshipType(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
