// Stand-in for the platform interface of the same name: runs a SQL script on a data source.
package com.torneno.rdbms.datasource.helper;

public interface SqlExecutor extends AutoCloseable {

  /** Runs the script; an SQLException becomes the cause of a DataSourceHelperException. */
  void executeSql(String sql) throws DataSourceHelperException;

  @Override
  void close() throws DataSourceHelperException;
}
