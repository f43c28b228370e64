/*
 * Looks up the maximum SQL name length for a data source identified by a UUID passed as a keyword
 * argument, delegating to the injected DataSourceHelperService and wrapping the result as an
 * expression INTEGER value. A missing UUID or a lookup failure both yield the INTEGER value built
 * from null instead of an error.
 */
package com.torneno.codelessdatamodeling.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.KeywordedFunctionHelper;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.string.Strings;
import com.torneno.rdbms.datasource.helper.DataSourceHelperException;
import com.torneno.rdbms.datasource.helper.DataSourceHelperService;

import org.apache.log4j.Logger;

/**
 * Returns the max SQL name length for the given data source, or null if it is unknown.
 *
 * Parameters: dataSourceUuid
 */
public class GetTableNameLengthLimitByTypeFunction extends Function {
  private static final Logger LOG = Logger.getLogger(GetTableNameLengthLimitByTypeFunction.class);
  private static final long serialVersionUID = 1L;
  public static final String FN_NAME = "getTableNameLengthLimitByType";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  private static final String PARAM_DATA_SOURCE_UUID = "dataSourceUuid";

  private final transient DataSourceHelperService dataSourceHelperService;
  /**
   * Built once in the constructor; eval relies on it to map the positional argument values onto
   * the single named parameter.
   */
  private final transient KeywordedFunctionHelper keywordHelper;

  public GetTableNameLengthLimitByTypeFunction(DataSourceHelperService dataSourceHelperService) {
    this.dataSourceHelperService = dataSourceHelperService;

    // Named parameters
    keywordHelper =
        KeywordedFunctionHelper
            .builder()
            .requiredNullable(PARAM_DATA_SOURCE_UUID)
            .build(this);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context)
      throws ScriptException {

    KeywordedFunctionHelper.KeywordedParamMap params = keywordHelper.toKeywordedMap(value);
    String dataSourceUuid = params.getString(PARAM_DATA_SOURCE_UUID);
    // Stays null unless the service lookup succeeds, so the early return and the failed path both
    // return the same null-built INTEGER.
    Integer maxSqlNameLength = null;

    if (Strings.isNullOrEmpty(dataSourceUuid)) {
      return Type.INTEGER.valueOf(maxSqlNameLength);
    }

    try {
      maxSqlNameLength = dataSourceHelperService.getMaxSqlNameLength(dataSourceUuid);
    } catch (DataSourceHelperException e) {
      // The exception is logged and swallowed, so callers see the same result as for an unknown
      // limit rather than a script error.
      LOG.error("Failed to get max table length", e);
    }

    return Type.INTEGER.valueOf(maxSqlNameLength);
  }
}
