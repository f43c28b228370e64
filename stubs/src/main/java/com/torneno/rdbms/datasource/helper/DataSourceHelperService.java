// Stand-in for the platform class of the same name: facts about, and scripts for, the configured
// data sources, read over JDBC.
package com.torneno.rdbms.datasource.helper;

import com.torneno.common.util.ToSnakeCaseUtil;
import com.torneno.datasources.parsers.PostgreSqlParserDialect;
import com.torneno.rdbms.datasource.CompositeDataSourceProvider;
import com.torneno.rdbms.datasource.DataSourceDescriptor;
import com.torneno.rdbms.datasource.DatabaseColumnInfo;
import com.torneno.rdbms.datasource.DatabaseTableInfo;
import com.torneno.rdbms.datasource.DatabaseType;
import com.torneno.rdbms.datasource.DatabaseTypeUtils;
import com.torneno.rdbms.datasource.parser.SqlParserDialect;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.postgresql.core.NativeQuery;
import org.postgresql.core.Parser;

public class DataSourceHelperService {
  private final CompositeDataSourceProvider dataSourceProvider;

  public DataSourceHelperService(CompositeDataSourceProvider dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  public String getDatabaseProductName(String dataSourceUuid) throws DataSourceHelperException {
    return withConnection(dataSourceUuid, connection -> connection.getMetaData().getDatabaseProductName());
  }

  /** The longest identifier the data source takes: 63 on PostgreSQL. */
  public int getMaxSqlNameLength(String dataSourceUuid) throws DataSourceHelperException {
    return withConnection(dataSourceUuid, connection -> connection.getMetaData().getMaxColumnNameLength());
  }

  /** The table's column names in their order, as a mutable set; empty when there is no such table. */
  public Set<String> getColumns(String dataSourceUuid, String tableName) throws DataSourceHelperException {
    return withConnection(dataSourceUuid, connection -> strings(connection, "SELECT column_name FROM information_schema.columns"
        + " WHERE table_schema = current_schema() AND table_name = ? ORDER BY ordinal_position", catalogName(tableName)));
  }

  public boolean tableExists(String dataSourceUuid, String tableName) throws DataSourceHelperException {
    return withConnection(dataSourceUuid, connection -> !strings(connection, "SELECT table_name FROM information_schema.tables"
        + " WHERE table_schema = current_schema() AND table_name = ?", catalogName(tableName)).isEmpty());
  }

  /**
   * The table's columns with their types (length for character types, precision and scale for
   * numeric ones) and foreign-key constraints. Column names are looked up regardless of case.
   */
  public DatabaseTableInfo getTableInfo(String dataSourceUuid, String tableName) throws DataSourceHelperException {
    String table = catalogName(tableName);
    return withConnection(dataSourceUuid, connection -> {
      Map<String, String> foreignKeys = new HashMap<>();
      try (ResultSet keys = connection.getMetaData().getImportedKeys(null, connection.getSchema(), table)) {
        while (keys.next()) {
          foreignKeys.put(keys.getString("FKCOLUMN_NAME"), keys.getString("FK_NAME"));
        }
      }
      Map<String, DatabaseColumnInfo> columns = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
      try (PreparedStatement statement = connection.prepareStatement("SELECT column_name, udt_name, character_maximum_length,"
          + " numeric_precision, numeric_scale FROM information_schema.columns WHERE table_schema = current_schema()"
          + " AND table_name = ? ORDER BY ordinal_position")) {
        statement.setString(1, table);
        try (ResultSet rows = statement.executeQuery()) {
          while (rows.next()) {
            String column = rows.getString(1);
            boolean numeric = "numeric".equals(rows.getString(2));
            columns.put(column, new DatabaseColumnInfo(rows.getString(2), (Integer) rows.getObject(3),
                numeric ? (Integer) rows.getObject(4) : null, numeric ? (Integer) rows.getObject(5) : null, foreignKeys.get(column)));
          }
        }
      }
      return new DatabaseTableInfo(null, tableName, columns);
    });
  }

  /** The names of all constraints in the data source's current schema. */
  public Set<String> getAllConstraints(String dataSourceUuid) throws DataSourceHelperException {
    return withConnection(dataSourceUuid, connection -> strings(connection, "SELECT conname FROM pg_constraint"
        + " WHERE connamespace = (SELECT oid FROM pg_namespace WHERE nspname = current_schema())"));
  }

  /** An ALTER TABLE ... DROP CONSTRAINT statement for each unique constraint on any of the columns. */
  public List<String> getDropUniqueConstraintsFromColumnsStatements(String dataSourceUuid, String tableName,
      List<String> columnNames) throws DataSourceHelperException {
    if (columnNames == null || columnNames.isEmpty()) {
      return new ArrayList<>();
    }
    String table = catalogName(tableName);
    Set<String> constraints = withConnection(dataSourceUuid, connection -> strings(connection,
        "SELECT DISTINCT tc.constraint_name FROM information_schema.table_constraints tc"
            + " JOIN information_schema.key_column_usage k ON k.constraint_schema = tc.constraint_schema"
            + " AND k.constraint_name = tc.constraint_name AND k.table_name = tc.table_name"
            + " WHERE tc.constraint_type = 'UNIQUE' AND tc.table_schema = current_schema() AND tc.table_name = ?"
            + " AND k.column_name = ANY (?)",
        table, connection.createArrayOf("text", columnNames.stream().map(DataSourceHelperService::catalogName).toArray())));
    List<String> statements = new ArrayList<>();
    for (String constraint : constraints) {
      statements.add("ALTER TABLE " + quoteCatalogName(table) + " DROP CONSTRAINT " + quoteCatalogName(constraint));
    }
    return statements;
  }

  /**
   * The snake case of the field name cut to the data source's limit; while it clashes (ignoring
   * case) with an existing name, _1, _2, ... is appended, cutting the name to stay within the limit.
   */
  public String getDeconflictedColumnName(String recordFieldName, String dataSourceUuid, Set<String> existingColumnNames)
      throws DataSourceHelperException {
    int maxLength = getMaxSqlNameLength(dataSourceUuid);
    String base = StringUtils.left(ToSnakeCaseUtil.toSnakeCase(recordFieldName), maxLength);
    Set<String> existing = existingColumnNames.stream().map(String::toLowerCase).collect(Collectors.toSet());
    String name = base;
    for (int i = 1; existing.contains(name.toLowerCase()); i++) {
      String suffix = "_" + i;
      name = StringUtils.left(base, maxLength - suffix.length()) + suffix;
    }
    return name;
  }

  /**
   * Whitespace becomes underscores and any other character but ASCII letters, digits and
   * underscores is dropped; the name is then cut to maxSqlNameLength when that is given. The
   * right side tells whether it was cut.
   */
  public Pair<String, Boolean> formatTableName(String tableName, Integer maxSqlNameLength) {
    String formatted = tableName.replaceAll("\\s", "_").replaceAll("[^A-Za-z0-9_]", "");
    boolean truncate = maxSqlNameLength != null && formatted.length() > maxSqlNameLength;
    return Pair.of(truncate ? formatted.substring(0, maxSqlNameLength) : formatted, truncate);
  }

  /** Whether the name holds anything but ASCII letters, digits, underscores and whitespace. */
  public Boolean hasInvalidCharacters(String tableName) {
    return !tableName.matches("[A-Za-z0-9_\\s]*");
  }

  public DataSourceVendorHelper getDataSourceVendorHelper(String dataSourceUuid) throws DataSourceHelperException {
    DatabaseType databaseType = getDatabaseType(dataSourceUuid);
    if (databaseType == DatabaseType.POSTGRESQL) {
      return new PostgreSqlVendorHelper();
    }
    throw new DataSourceHelperException(DataSourceErrorCode.BAD_CONNECTION, "No vendor helper for " + databaseType);
  }

  public DatabaseType getDatabaseType(String dataSourceUuid) throws DataSourceHelperException {
    return DatabaseTypeUtils.getDatabaseType(dataSourceUuid);
  }

  public SqlParserDialect getSqlParser(DatabaseType databaseType) throws DataSourceHelperException {
    if (databaseType == DatabaseType.POSTGRESQL) {
      return new PostgreSqlParserDialect();
    }
    throw new DataSourceHelperException(DataSourceErrorCode.BAD_CONNECTION, "No SQL dialect for " + databaseType);
  }

  /**
   * An executor over one connection of the data source: it runs a script statement by statement
   * (split by the driver's own parser), each committed on its own, so a failing statement leaves the
   * earlier ones applied; closing it closes the connection.
   */
  public SqlExecutor getSqlExecutor(String dataSourceUuid) throws DataSourceHelperException {
    Connection connection = connect(dataSourceUuid);
    return new SqlExecutor() {
      @Override
      public void executeSql(String sql) throws DataSourceHelperException {
        try (Statement statement = connection.createStatement()) {
          for (NativeQuery query : Parser.parseJdbcSql(sql, true, false, true, false, false)) {
            if (!query.nativeSql.isBlank()) {
              statement.execute(query.nativeSql);
            }
          }
        } catch (SQLException e) {
          throw new DataSourceHelperException(DataSourceErrorCode.SQL_EXECUTOR_TABLE_PUBLISH_ERROR,
              "Failed to run SQL on data source " + dataSourceUuid + ": " + e.getMessage(), e);
        }
      }

      @Override
      public void close() throws DataSourceHelperException {
        try {
          connection.close();
        } catch (SQLException e) {
          throw new DataSourceHelperException(DataSourceErrorCode.BAD_CONNECTION, "Failed to close connection", e);
        }
      }
    };
  }

  /** The data source's connection: the key databaseType (a DatabaseType name). */
  public Properties getDatabaseConfigurationProperties(String dataSourceUuid) throws DataSourceHelperException {
    Properties properties = new Properties();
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

  private Connection connect(String dataSourceUuid) throws DataSourceHelperException {
    DataSourceDescriptor descriptor = getDescriptor(dataSourceUuid);
    try {
      return DriverManager.getConnection(descriptor.getUrl(), descriptor.getUser(), descriptor.getPassword());
    } catch (SQLException e) {
      throw new DataSourceHelperException(DataSourceErrorCode.BAD_CONNECTION,
          "Failed to connect to data source " + dataSourceUuid + ": " + e.getMessage(), e);
    }
  }

  /** Runs the work on a new connection of the data source; an SQLException is a METADATA_ERROR. */
  private <T> T withConnection(String dataSourceUuid, ConnectionWork<T> work) throws DataSourceHelperException {
    try (Connection connection = connect(dataSourceUuid)) {
      return work.apply(connection);
    } catch (SQLException e) {
      throw new DataSourceHelperException(DataSourceErrorCode.METADATA_ERROR,
          "Failed to read data source " + dataSourceUuid + ": " + e.getMessage(), e);
    }
  }

  /** The first column of the query's rows, in order. */
  private static Set<String> strings(Connection connection, String sql, Object... parameters) throws SQLException {
    try (PreparedStatement statement = connection.prepareStatement(sql)) {
      for (int i = 0; i < parameters.length; i++) {
        statement.setObject(i + 1, parameters[i]);
      }
      Set<String> values = new LinkedHashSet<>();
      try (ResultSet rows = statement.executeQuery()) {
        while (rows.next()) {
          values.add(rows.getString(1));
        }
      }
      return values;
    }
  }

  /**
   * A name as the catalog holds it: scripts write plain identifiers unquoted, which PostgreSQL
   * folds to lower case (see PostgreSqlParserDialect.quoteIdentifier).
   */
  private static String catalogName(String name) {
    return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*") ? name.toLowerCase() : name;
  }

  /** A name from the catalog, quoted so that it is taken exactly as stored. */
  private static String quoteCatalogName(String name) {
    return "\"" + name.replace("\"", "\"\"") + "\"";
  }

  private interface ConnectionWork<T> {
    T apply(Connection connection) throws SQLException;
  }
}
