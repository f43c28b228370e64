// Stand-in for the platform class of the same name: a live column's type and foreign key.
package com.torneno.rdbms.datasource;

public class DatabaseColumnInfo {
  private final String typeName;
  private final Integer length;
  private final Integer precision;
  private final Integer scale;
  private final String foreignKeyConstraint;

  public DatabaseColumnInfo(String typeName, Integer length, Integer precision, Integer scale, String foreignKeyConstraint) {
    this.typeName = typeName;
    this.length = length;
    this.precision = precision;
    this.scale = scale;
    this.foreignKeyConstraint = foreignKeyConstraint;
  }

  /** The name of the foreign-key constraint on the column, or null. */
  public String getForeignKeyConstraint() {
    return foreignKeyConstraint;
  }

  /** The column's type as DDL writes it: "varchar(255)", "numeric(10,2)", "int4". */
  public String generateColumnType() {
    if (length != null) {
      return typeName + "(" + length + ")";
    }
    if (precision != null) {
      return typeName + "(" + precision + (scale == null ? "" : "," + scale) + ")";
    }
    return typeName;
  }
}
