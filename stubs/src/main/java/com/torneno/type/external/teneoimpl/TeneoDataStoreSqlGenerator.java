// Stand-in for the platform class of the same name: writes row and column statements in the
// dialect of a data source, values as escaped literals (the result is a script stored as a document).
package com.torneno.type.external.teneoimpl;

import com.torneno.core.expr.portable.Value;
import com.torneno.rdbms.datasource.helper.DataSourceHelperException;
import com.torneno.rdbms.datasource.parser.SqlParserDialect;
import com.torneno.suiteapi.common.exceptions.AppianException;

import java.util.AbstractSequentialList;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

public final class TeneoDataStoreSqlGenerator {
  private static final String END = ";\n";

  private TeneoDataStoreSqlGenerator() {
  }

  /** One INSERT per non-empty row; an empty primary key is left for the database to generate. */
  public static String generateInsertStatements(SqlParserDialect sqlParser, List<Map<String, Value>> rows,
      TeneoDataStoreValidator.TableMapping table) throws AppianException {
    String primaryKey = table.primaryKeyName();
    StringBuilder sql = new StringBuilder();
    for (Map<String, Value> row : rows) {
      List<String> columns = columnsOf(row, table).stream()
          .filter(column -> !(column.equals(primaryKey) && isEmpty(row.get(column)))).collect(Collectors.toList());
      if (!columns.isEmpty()) {
        sql.append("INSERT INTO ").append(sqlParser.quoteIdentifier(table.getTableName()))
            .append(columns.stream().map(sqlParser::quoteIdentifier).collect(Collectors.joining(", ", " (", ")")))
            .append(columns.stream().map(column -> literal(sqlParser, row.get(column))).collect(Collectors.joining(", ", " VALUES (", ")")))
            .append(END);
      }
    }
    return sql.toString();
  }

  /** One UPDATE per row of the row's other columns, found by its primary key value. */
  public static String generateUpdateStatements(SqlParserDialect sqlParser, List<Map<String, Value>> rows,
      TeneoDataStoreValidator.TableMapping table) throws AppianException {
    String primaryKey = table.primaryKeyName();
    StringBuilder sql = new StringBuilder();
    for (Map<String, Value> row : rows) {
      if (primaryKey == null || isEmpty(row.get(primaryKey))) {
        throw new AppianException("A row to update has no value for the primary key of " + table.getTableName());
      }
      List<String> columns = columnsOf(row, table);
      columns.remove(primaryKey);
      if (!columns.isEmpty()) {
        sql.append("UPDATE ").append(sqlParser.quoteIdentifier(table.getTableName()))
            .append(columns.stream().map(column -> sqlParser.quoteIdentifier(column) + " = " + literal(sqlParser, row.get(column)))
                .collect(Collectors.joining(", ", " SET ", "")))
            .append(" WHERE ").append(sqlParser.quoteIdentifier(primaryKey)).append(" = ")
            .append(literal(sqlParser, row.get(primaryKey))).append(END);
      }
    }
    return sql.toString();
  }

  /** The given statements, then a DROP CONSTRAINT per constraint, then a DROP COLUMN per column. */
  public static String generateDropStatements(SqlParserDialect sqlParser, String tableName, List<String> alterTableStatements,
      List<String> columnsToDrop, List<String> constraintsToDrop) {
    StringBuilder sql = new StringBuilder();
    for (String statement : alterTableStatements) {
      String trimmed = statement.strip();
      sql.append(trimmed).append(trimmed.endsWith(";") ? "\n" : END);
    }
    String alterTable = "ALTER TABLE " + sqlParser.quoteIdentifier(tableName);
    constraintsToDrop.forEach(constraint ->
        sql.append(alterTable).append(" DROP CONSTRAINT ").append(sqlParser.quoteIdentifier(constraint)).append(END));
    columnsToDrop.forEach(column -> sql.append(alterTable).append(" DROP COLUMN ").append(sqlParser.quoteIdentifier(column)).append(END));
    return sql.toString();
  }

  /** One RENAME COLUMN per map of oldColumnName and newColumnName. */
  public static String generateRenameStatements(SqlParserDialect sqlParser, String tableName, List<Map<String, String>> columnsToRename)
      throws DataSourceHelperException {
    StringBuilder sql = new StringBuilder();
    for (Map<String, String> column : columnsToRename) {
      sql.append("ALTER TABLE ").append(sqlParser.quoteIdentifier(tableName)).append(" RENAME COLUMN ")
          .append(sqlParser.quoteIdentifier(column.get("oldColumnName"))).append(" TO ")
          .append(sqlParser.quoteIdentifier(column.get("newColumnName"))).append(END);
    }
    return sql.toString();
  }

  /**
   * One ADD CONSTRAINT ... FOREIGN KEY per map, named fk_base_column, cut to the maximum length
   * and numbered until it clashes with no existing name nor one made before it.
   */
  public static String generateFkConstraintStatements(SqlParserDialect sqlParser, String tableName,
      List<Map<String, String>> columnsToConstraint, Set<String> existingConstraintNames, int maxSqlNameLength)
      throws DataSourceHelperException {
    Set<String> takenNames = new HashSet<>();
    existingConstraintNames.forEach(name -> takenNames.add(name.toLowerCase(Locale.ROOT)));
    StringBuilder sql = new StringBuilder();
    for (Map<String, String> constraint : columnsToConstraint) {
      String baseName = "fk_" + constraint.get("baseTableName") + "_" + constraint.get("baseColumnName");
      String name = cut(baseName, maxSqlNameLength);
      for (int i = 1; !takenNames.add(name.toLowerCase(Locale.ROOT)); i++) {
        name = cut(baseName, maxSqlNameLength - String.valueOf(i).length() - 1) + "_" + i;
      }
      sql.append("ALTER TABLE ").append(sqlParser.quoteIdentifier(constraint.get("baseTableName")))
          .append(" ADD CONSTRAINT ").append(sqlParser.quoteIdentifier(name))
          .append(" FOREIGN KEY (").append(sqlParser.quoteIdentifier(constraint.get("baseColumnName")))
          .append(") REFERENCES ").append(sqlParser.quoteIdentifier(constraint.get("targetTableName")))
          .append(" (").append(sqlParser.quoteIdentifier(constraint.get("targetColumnName"))).append(")").append(END);
    }
    return sql.toString();
  }

  /** One CREATE INDEX per index name over its columns, by index name. */
  public static String generateIndexStatement(SqlParserDialect sqlParser, String tableName,
      Map<String, AbstractSequentialList<String>> indexNameColumnNames) {
    StringBuilder sql = new StringBuilder();
    new TreeMap<>(indexNameColumnNames).forEach((name, columns) -> sql.append("CREATE INDEX ")
        .append(sqlParser.quoteIdentifier(name)).append(" ON ").append(sqlParser.quoteIdentifier(tableName))
        .append(columns.stream().map(sqlParser::quoteIdentifier).collect(Collectors.joining(", ", " (", ")"))).append(END));
    return sql.toString();
  }

  /** The row's columns in the table's column order, then any others by name. */
  private static List<String> columnsOf(Map<String, Value> row, TeneoDataStoreValidator.TableMapping table) {
    List<String> columns = new ArrayList<>();
    table.getColumnMapping().keySet().stream().filter(row::containsKey).forEach(columns::add);
    row.keySet().stream().filter(column -> !columns.contains(column)).sorted().forEach(columns::add);
    return columns;
  }

  private static boolean isEmpty(Value value) {
    return value == null || value.toString().isEmpty();
  }

  private static String literal(SqlParserDialect sqlParser, Value value) {
    Object javaValue = value == null ? null : value.getValue();
    if (javaValue == null) {
      return "NULL";
    }
    if (javaValue instanceof Number || javaValue instanceof Boolean) {
      return javaValue.toString().toUpperCase(Locale.ROOT);
    }
    return sqlParser.quoteLiteral(value.toString());
  }

  private static String cut(String name, int maxLength) {
    return name.length() > maxLength ? name.substring(0, Math.max(0, maxLength)) : name;
  }
}
