// Stand-in for the platform enum of the same name: the kinds of record relationships.
package com.torneno.record.relatedrecords;

public enum RelationshipType {
  MANY_TO_ONE("MANY_TO_ONE");

  private final String text;

  RelationshipType(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
