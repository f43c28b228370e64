// Stand-in for the platform class of the same name: a JDBC type to the column SQL type of a record
// source field.
package com.torneno.rdbms;

import java.sql.JDBCType;

public class SqlTypeToRecordSourceConverter {

  /**
   * The column SQL type as PostgreSQL writes it: VARCHAR(length), TEXT, INTEGER, DOUBLE PRECISION,
   * NUMERIC(length,scale), DATE, TIMESTAMP, BOOLEAN. JDBCType.NULL (no type known) has no type
   * name.
   */
  public RecordSourceSqlType getRecordSourceFromSqlType(JDBCType jdbcType, Integer scale, Integer length) {
    boolean hasLength = length != null && length > 0;
    switch (jdbcType) {
      case NULL:
        return new RecordSourceSqlType(null);
      case CHAR:
      case NCHAR:
      case VARCHAR:
      case NVARCHAR:
        return new RecordSourceSqlType(hasLength ? "VARCHAR(" + length + ")" : "VARCHAR");
      case LONGVARCHAR:
      case LONGNVARCHAR:
      case CLOB:
        return new RecordSourceSqlType("TEXT");
      case DOUBLE:
      case FLOAT:
        return new RecordSourceSqlType("DOUBLE PRECISION");
      case DECIMAL:
      case NUMERIC:
        return new RecordSourceSqlType(hasLength ? "NUMERIC(" + length + (scale == null ? "" : "," + scale) + ")" : "NUMERIC");
      case BIT:
      case BOOLEAN:
        return new RecordSourceSqlType("BOOLEAN");
      default:
        // INTEGER, BIGINT, SMALLINT, DATE, TIMESTAMP, ... are written under their JDBC names.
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
