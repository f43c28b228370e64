// Stand-in for the platform class of the same name: facts about, and scripts for, the configured
// data sources, read over JDBC.
package com.torneno.rdbms.datasource.helper;

import com.torneno.datasources.parsers.PostgreSqlParserDialect;
import com.torneno.datasources.parsers.SqlServerParserDialect;
import com.torneno.rdbms.datasource.CompositeDataSourceProvider;
import com.torneno.rdbms.datasource.DataSourceDescriptor;
import com.torneno.rdbms.datasource.DatabaseTableInfo;
import com.torneno.rdbms.datasource.DatabaseType;
import com.torneno.rdbms.datasource.DatabaseTypeUtils;
import com.torneno.rdbms.datasource.parser.SqlParserDialect;

import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;

public class DataSourceHelperService {
  private final CompositeDataSourceProvider dataSourceProvider;

  public DataSourceHelperService(CompositeDataSourceProvider dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  public String getDatabaseProductName(String dataSourceUuid) throws DataSourceHelperException {
    throw new UnsupportedOperationException("TODO");
  }

  public int getMaxSqlNameLength(String dataSourceUuid) throws DataSourceHelperException {
    throw new UnsupportedOperationException("TODO");
  }

  public Set<String> getColumns(String dataSourceUuid, String tableName) throws DataSourceHelperException {
    throw new UnsupportedOperationException("TODO");
  }

  public boolean tableExists(String dataSourceUuid, String tableName) throws DataSourceHelperException {
    throw new UnsupportedOperationException("TODO");
  }

  public DatabaseTableInfo getTableInfo(String dataSourceUuid, String tableName) throws DataSourceHelperException {
    throw new UnsupportedOperationException("TODO");
  }

  public Set<String> getAllConstraints(String dataSourceUuid) throws DataSourceHelperException {
    throw new UnsupportedOperationException("TODO");
  }

  public List<String> getDropUniqueConstraintsFromColumnsStatements(String dataSourceUuid, String tableName,
      List<String> columnNames) throws DataSourceHelperException {
    throw new UnsupportedOperationException("TODO");
  }

  public String getDeconflictedColumnName(String recordFieldName, String dataSourceUuid, Set<String> existingColumnNames)
      throws DataSourceHelperException {
    throw new UnsupportedOperationException("TODO");
  }

  public Pair<String, Boolean> formatTableName(String tableName, Integer maxSqlNameLength) {
    throw new UnsupportedOperationException("TODO");
  }

  public Boolean hasInvalidCharacters(String tableName) {
    throw new UnsupportedOperationException("TODO");
  }

  public DataSourceVendorHelper getDataSourceVendorHelper(String dataSourceUuid) throws DataSourceHelperException {
    throw new UnsupportedOperationException("TODO");
  }

  public DatabaseType getDatabaseType(String dataSourceUuid) throws DataSourceHelperException {
    return DatabaseTypeUtils.getDatabaseType(dataSourceUuid);
  }

  public SqlParserDialect getSqlParser(DatabaseType databaseType) throws DataSourceHelperException {
    if (databaseType == DatabaseType.POSTGRESQL) {
      return new PostgreSqlParserDialect();
    }
    if (databaseType == DatabaseType.SQL_SERVER) {
      return new SqlServerParserDialect();
    }
    throw new DataSourceHelperException(DataSourceErrorCode.BAD_CONNECTION, "No SQL dialect for " + databaseType);
  }

  public SqlExecutor getSqlExecutor(String dataSourceUuid) throws DataSourceHelperException {
    throw new UnsupportedOperationException("TODO");
  }

  /** The data source's connection: the keys url, user, password and databaseType (a DatabaseType name). */
  public Properties getDatabaseConfigurationProperties(String dataSourceUuid) throws DataSourceHelperException {
    DataSourceDescriptor descriptor = getDescriptor(dataSourceUuid);
    Properties properties = new Properties();
    properties.setProperty("url", descriptor.getUrl());
    properties.setProperty("user", descriptor.getUser());
    properties.setProperty("password", descriptor.getPassword());
    properties.setProperty("databaseType", getDatabaseType(dataSourceUuid).name());
    return properties;
  }

  /** The configured data source with the uuid; an unknown uuid is a DataSourceHelperException. */
  DataSourceDescriptor getDescriptor(String dataSourceUuid) throws DataSourceHelperException {
    DataSourceDescriptor descriptor = dataSourceProvider.getDescriptor(dataSourceUuid);
    if (descriptor == null) {
      throw new DataSourceHelperException(DataSourceErrorCode.UNKNOWN_DATA_SOURCE, "Unknown data source " + dataSourceUuid);
    }
    return descriptor;
  }
}
