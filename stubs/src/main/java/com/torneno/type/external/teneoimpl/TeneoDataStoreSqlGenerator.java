// Stand-in for the platform class of the same name.
package com.torneno.type.external.teneoimpl;

import com.torneno.core.expr.portable.Value;
import com.torneno.rdbms.datasource.helper.DataSourceHelperException;
import com.torneno.rdbms.datasource.parser.SqlParserDialect;
import com.torneno.suiteapi.common.exceptions.AppianException;

import java.util.AbstractSequentialList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TeneoDataStoreSqlGenerator {
  private TeneoDataStoreSqlGenerator() {
  }

  public static String generateInsertStatements(SqlParserDialect sqlParser, List<Map<String, Value>> rows,
      TeneoDataStoreValidator.TableMapping table) throws AppianException {
    throw new UnsupportedOperationException("TODO");
  }

  public static String generateUpdateStatements(SqlParserDialect sqlParser, List<Map<String, Value>> rows,
      TeneoDataStoreValidator.TableMapping table) throws AppianException {
    throw new UnsupportedOperationException("TODO");
  }

  public static String generateDropStatements(SqlParserDialect sqlParser, String tableName, List<String> alterTableStatements,
      List<String> columnsToDrop, List<String> constraintsToDrop) {
    throw new UnsupportedOperationException("TODO");
  }

  public static String generateRenameStatements(SqlParserDialect sqlParser, String tableName, List<Map<String, String>> columnsToRename)
      throws DataSourceHelperException {
    throw new UnsupportedOperationException("TODO");
  }

  public static String generateFkConstraintStatements(SqlParserDialect sqlParser, String tableName,
      List<Map<String, String>> columnsToConstraint, Set<String> existingConstraintNames, int maxSqlNameLength)
      throws DataSourceHelperException {
    throw new UnsupportedOperationException("TODO");
  }

  public static String generateIndexStatement(SqlParserDialect sqlParser, String tableName,
      Map<String, AbstractSequentialList<String>> indexNameColumnNames) {
    throw new UnsupportedOperationException("TODO");
  }
}
