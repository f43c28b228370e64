// Stand-in for the platform class of the same name: a JDBC type to the column SQL type of a record
// source field.
package com.torneno.rdbms;

import java.sql.JDBCType;

public class SqlTypeToRecordSourceConverter {

  /**
   * The column SQL type as PostgreSQL writes it, for the JDBC types of PostgreSqlVendorHelper's
   * mapping: VARCHAR(length), TEXT, INTEGER, DOUBLE PRECISION, DATE, TIMESTAMP, BOOLEAN.
   * JDBCType.NULL (no type known) has no type name.
   */
  public RecordSourceSqlType getRecordSourceFromSqlType(JDBCType jdbcType, Integer scale, Integer length) {
    switch (jdbcType) {
      case NULL:
        return new RecordSourceSqlType(null);
      case VARCHAR:
        return new RecordSourceSqlType(length != null && length > 0 ? "VARCHAR(" + length + ")" : "VARCHAR");
      case LONGVARCHAR:
        return new RecordSourceSqlType("TEXT");
      case DOUBLE:
        return new RecordSourceSqlType("DOUBLE PRECISION");
      default:
        // INTEGER, DATE, TIMESTAMP and BOOLEAN are written under their JDBC names.
        return new RecordSourceSqlType(jdbcType.getName());
    }
  }

  /** The column SQL type of a record source field. */
  public static class RecordSourceSqlType {
    private final String columnSqlTypeName;

    public RecordSourceSqlType(String columnSqlTypeName) {
      this.columnSqlTypeName = columnSqlTypeName;
    }

    public String getColumnSqlTypeName() {
      return columnSqlTypeName;
    }
  }
}
