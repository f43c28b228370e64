// Stand-in for the platform class of the same name: a live table's columns.
package com.torneno.rdbms.datasource;

import java.util.Map;

public class DatabaseTableInfo {
  private final String tableName;
  private final Map<String, DatabaseColumnInfo> columns;

  /** The product name is not kept: nothing here reads it. */
  public DatabaseTableInfo(String databaseProductName, String tableName, Map<String, DatabaseColumnInfo> columns) {
    this.tableName = tableName;
    this.columns = columns;
  }

  public String getTableName() {
    return tableName;
  }

  /** The column with the name, or null. */
  public DatabaseColumnInfo getDatabaseColumnInfo(String columnName) {
    return columns.get(columnName);
  }
}
