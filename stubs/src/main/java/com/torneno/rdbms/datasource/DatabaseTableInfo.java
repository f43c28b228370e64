// Stand-in for the platform class of the same name: a live table's columns.
package com.torneno.rdbms.datasource;

import java.util.Map;

public class DatabaseTableInfo {
  private final String databaseProductName;
  private final String tableName;
  private final Map<String, DatabaseColumnInfo> columns;

  public DatabaseTableInfo(String databaseProductName, String tableName, Map<String, DatabaseColumnInfo> columns) {
    this.databaseProductName = databaseProductName;
    this.tableName = tableName;
    this.columns = columns;
  }

  public String getDatabaseProductName() {
    return databaseProductName;
  }

  public String getTableName() {
    return tableName;
  }

  /** The column with the name, or null. */
  public DatabaseColumnInfo getDatabaseColumnInfo(String columnName) {
    return columns.get(columnName);
  }

  public Map<String, DatabaseColumnInfo> getColumns() {
    return columns;
  }
}
