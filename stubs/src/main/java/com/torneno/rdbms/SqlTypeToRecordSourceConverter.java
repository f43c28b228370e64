// Stand-in for the platform class of the same name: a JDBC type to the column SQL type of a record
// source field.
package com.torneno.rdbms;

import java.sql.JDBCType;

public class SqlTypeToRecordSourceConverter {

  public RecordSourceSqlType getRecordSourceFromSqlType(JDBCType jdbcType, Integer scale, Integer length) {
    throw new UnsupportedOperationException("TODO");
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
