/*
 * Expression function that formats a requested table name through the data source helper service,
 * possibly truncating it to a given maximum length. It returns a dictionary of four entries: the
 * formatted name, whether the input had invalid characters, whether the formatted name starts with
 * a non-letter, and whether truncation happened. Any exception along the way yields a fallback
 * dictionary with an empty name and the invalid-characters flag set.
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
import com.torneno.core.util.FluentDictionary;
import com.torneno.rdbms.datasource.helper.DataSourceHelperService;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormatTableNameFromRecordTypeNameFunction extends Function {

  private static final long serialVersionUID = 1L;
  public static final String FN_NAME = "formatTableNameFromRecordTypeName_appian_internal";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
  public static final String INVALID_CHARACTERS = "hasInvalidCharacters";
  public static final String HAS_INVALID_LEADING_CHARACTER = "hasInvalidLeadingCharacter";
  public static final String WAS_TRUNCATED = "wasTruncated";
  /**
   * Serves both as the input keyword for the requested name and as the output key for the
   * formatted name. MAX_SQL_TABLE_LENGTH is an input keyword only.
   */
  public static final String TABLE_NAME = "tableName";
  public static final String MAX_SQL_TABLE_LENGTH = "maxSqlTableLength";
  private static final Logger LOG = LoggerFactory.getLogger(FormatTableNameFromRecordTypeNameFunction.class);

  private final transient DataSourceHelperService dataSourceHelperService;
  private final transient KeywordedFunctionHelper keywordHelper;

  public FormatTableNameFromRecordTypeNameFunction(DataSourceHelperService dataSourceHelperService) {
    this.dataSourceHelperService = dataSourceHelperService;
    // The length keyword is optional and read into a boxed Integer, so whatever getInt yields when
    // it is omitted, null included, goes straight to formatTableName.
    this.keywordHelper = KeywordedFunctionHelper.builder()
        .requiredNullable(TABLE_NAME)
        .optional(MAX_SQL_TABLE_LENGTH)
        .build(this);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    KeywordedFunctionHelper.KeywordedParamMap params = keywordHelper.toKeywordedMap(value);
    String tableName = params.getString(TABLE_NAME);
    Integer maxSqlNameLength = params.getInt(MAX_SQL_TABLE_LENGTH);
    try {

      Pair<String, Boolean> formattedTableNameAndWasTruncated = dataSourceHelperService.formatTableName(tableName, maxSqlNameLength);
      String formattedTableName = formattedTableNameAndWasTruncated.getLeft();
      Boolean wasTruncated = formattedTableNameAndWasTruncated.getRight();
      // Invalid characters are checked on the caller's original name, not on the formatted one, so
      // the flag can be true even when formatting produced a usable name.
      Boolean hasInvalidCharacters = dataSourceHelperService.hasInvalidCharacters(tableName);
      // Report that the formatted name has an invalid leading character if it starts with a non-letter.
      boolean leadingNonLetter = !Character.isLetter(formattedTableName.charAt(0));
      return FluentDictionary.create()
          .put(INVALID_CHARACTERS, Type.getBooleanValue(hasInvalidCharacters))
          .put(TABLE_NAME, Type.STRING.valueOf(formattedTableName))
          .put(HAS_INVALID_LEADING_CHARACTER, Type.getBooleanValue(leadingNonLetter))
          .put(WAS_TRUNCATED, Type.getBooleanValue(wasTruncated))
          .toValue();
    } catch (Exception e) {
      // The catch covers every exception, including failures from the helper and the empty-name
      // case above. The fallback reports invalid characters as true with an empty name, so callers
      // see the result as unusable.
      LOG.error("Exception while trying to generate table name for Record Type from Scratch", e);
      return FluentDictionary.create()
          .put(INVALID_CHARACTERS, Value.TRUE)
          .put(TABLE_NAME, Type.STRING.valueOf(""))
          .put(HAS_INVALID_LEADING_CHARACTER, Value.FALSE)
          .put(WAS_TRUNCATED, Value.FALSE)
          .toValue();
    }
  }
}
