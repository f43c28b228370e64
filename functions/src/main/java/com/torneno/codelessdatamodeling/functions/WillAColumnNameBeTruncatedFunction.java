/*
 * Reports whether any column name that deploying a record type would create or rename exceeds the
 * data source's maximum SQL name length. eval turns the three keyword arguments into two column
 * lists and a UUID, then willColumnNameBeTruncated fetches the limit once and walks the current
 * columns. New columns are always measured; existing columns are measured only when their field
 * name changed, found by matching UUIDs against the initial columns. The first over-long name
 * returns TRUE; a failed limit lookup returns FALSE.
 */
package com.torneno.codelessdatamodeling.functions;

import com.torneno.common.util.ToSnakeCaseUtil;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.KeywordedFunctionHelper;
import com.torneno.core.expr.portable.Value;
import com.torneno.rdbms.datasource.helper.DataSourceHelperException;
import com.torneno.rdbms.datasource.helper.DataSourceHelperService;
import com.torneno.type.cdt.value.CodelessDataModelingColumn;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Returns a boolean value of whether any column names will be truncated upon deployment.
 *
 * Parameters: currentColumns, initialColumns, datasourceUuid
 */

public class WillAColumnNameBeTruncatedFunction extends Function {
  private static final Logger LOG = Logger.getLogger(WillAColumnNameBeTruncatedFunction.class);
  private static final long serialVersionUID = 1L;
  public static final String FN_NAME = "willAColumnNameBeTruncated";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  private static final String PARAM_CURRENT_COLUMNS = "currentColumns";
  private static final String PARAM_INITIAL_COLUMNS = "initialColumns";
  private static final String PARAM_DATA_SOURCE_UUID = "datasourceUuid";

  private final transient DataSourceHelperService dataSourceHelperService;
  private final transient KeywordedFunctionHelper keywordHelper;

  public WillAColumnNameBeTruncatedFunction(DataSourceHelperService dataSourceHelperService) {
    this.dataSourceHelperService = dataSourceHelperService;

    // Named parameters
    keywordHelper = KeywordedFunctionHelper
        .builder()
        .requiredNullable(PARAM_CURRENT_COLUMNS)
        .requiredNullable(PARAM_INITIAL_COLUMNS)
        .requiredNullable(PARAM_DATA_SOURCE_UUID)
        .build(this);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {

    KeywordedFunctionHelper.KeywordedParamMap params = keywordHelper.toKeywordedMap(value);
    List<CodelessDataModelingColumn> currentColumns = CodelessDataModelingColumn.listOf(params.getValue(PARAM_CURRENT_COLUMNS));
    List<CodelessDataModelingColumn> initialColumns = CodelessDataModelingColumn.listOf(params.getValue(PARAM_INITIAL_COLUMNS));
    String dataSourceUuid = params.getString(PARAM_DATA_SOURCE_UUID);

    return willColumnNameBeTruncated(currentColumns, initialColumns, dataSourceUuid);
  }

    /**
     * Returns a boolean value representing whether any column names of a deployed
     * record will be truncated upon deployment.
     *
     * @param currentColumns Current columns on the record
     * @param initialColumns The columns on the record type during load
     * @param dataSourceUuid The underlying data source that the record type will use
     * @return Boolean value indicating whether any column names will be truncated
     */
    public Value willColumnNameBeTruncated(List<CodelessDataModelingColumn> currentColumns,
                                           List<CodelessDataModelingColumn> initialColumns,
                                           String dataSourceUuid) {
      // Fetched once before the loop so every column is compared against the same limit.
      int maxSqlNameLength;
      try {
        maxSqlNameLength = dataSourceHelperService.getMaxSqlNameLength(dataSourceUuid);
      } catch (DataSourceHelperException e) {
        LOG.error("Failed to get max column length", e);
        // When the limit cannot be determined, truncation is reported as not happening rather than
        // raising an error.
        return Value.FALSE;
      }

      for (CodelessDataModelingColumn currentColumn : currentColumns) {
        if (!currentColumn.isIsExisting()) {
          // New columns are measured by the snake_case form of the record field name; with a limit
          // of 30, a derived name of 31 characters returns TRUE immediately.
          String columnName = ToSnakeCaseUtil.toSnakeCase(currentColumn.getRecordFieldName());
          if (columnName.length() > maxSqlNameLength) {
            return Value.TRUE;
          }
        } else {
          String currentColumnUuid = currentColumn.getUuid();
          // Pairs the existing column with its load-time version by UUID; an existing column with
          // no counterpart in initialColumns is not checked.
          CodelessDataModelingColumn initialColumn = initialColumns.stream()
              .filter(column -> currentColumnUuid.equals(column.getUuid()))
              .findFirst()
              .orElse(null);

          if (initialColumn != null) {
            String currentFieldName = currentColumn.getRecordFieldName();
            String initialFieldName = initialColumn.getRecordFieldName();

            // A missing name on either side leaves nothing to compare, so the column is skipped.
            if (initialFieldName == null || currentFieldName == null) {
              continue;
            }

            // Only a rename that differs ignoring case is measured: changing "orderId" to
            // "OrderID" is skipped, while a real rename is snake-cased and compared to the limit.
            if (StringUtils.compareIgnoreCase(initialFieldName, currentFieldName) != 0) {
              String updatedColumnName = ToSnakeCaseUtil.toSnakeCase(currentFieldName);

              if (updatedColumnName.length() > maxSqlNameLength) {
                return Value.TRUE;
              }
            }
          }
        }
      }

      // Reached only when no new or renamed column exceeds the limit, including when
      // currentColumns is empty.
      return Value.FALSE;
    }
}
