/*
 * Expression function that reads one keyworded argument, a data source UUID, and returns the
 * database product name the helper service reports for that data source as a string value. A
 * DataSourceHelperException is logged and turned into a null string, so the caller gets a null
 * result instead of an error.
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
import com.torneno.rdbms.datasource.helper.DataSourceHelperException;
import com.torneno.rdbms.datasource.helper.DataSourceHelperService;

import org.apache.log4j.Logger;

public class DataSourceDatabaseProductName extends Function {
  private static final Logger LOG = Logger.getLogger(DataSourceDatabaseProductName.class);
  private final transient DataSourceHelperService dataSourceHelperService;
  private final transient KeywordedFunctionHelper keywordHelper;
  private static final long serialVersionUID = 1L;
  public static final Id FN_ID = new Id(Domain.SYS, "getDatabaseProductName");
  private static final String PARAM_DATA_SOURCE_UUID = "dataSourceUuid";

  public DataSourceDatabaseProductName(DataSourceHelperService dataSourceHelperService) {
    this.dataSourceHelperService = dataSourceHelperService;
    // The UUID is declared requiredNullable, and whatever getString yields for it, null included,
    // is handed unchanged to the helper service.
    this.keywordHelper = KeywordedFunctionHelper.builder()
        .requiredNullable(PARAM_DATA_SOURCE_UUID).build(this);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {

    KeywordedFunctionHelper.KeywordedParamMap params = keywordHelper.toKeywordedMap(value);
    String dataSourceUuid = params.getString(PARAM_DATA_SOURCE_UUID);

    try {
      return Type.STRING.valueOf(this.dataSourceHelperService.getDatabaseProductName(dataSourceUuid));
    } catch(DataSourceHelperException e) {
      LOG.error("Failed to get database product name", e);
      return Type.STRING.nullValue();
    }
  }
}
