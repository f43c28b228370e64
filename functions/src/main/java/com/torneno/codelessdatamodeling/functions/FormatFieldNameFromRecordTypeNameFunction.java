package com.torneno.codelessdatamodeling.functions;

import com.torneno.common.util.ToCamelCaseUtil;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.KeywordedFunctionHelper;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatFieldNameFromRecordTypeNameFunction extends Function {

  private static final long serialVersionUID = 1L;
  public static final String FN_NAME = "formatFieldNameFromRecordTypeName_appian_internal";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
  private static final String PARAM_RECORD_TYPE_NAME = "recordTypeName";
  private static final String PARAM_PREFIX = "prefix";
  private static final String PARAM_BASE_NAME = "baseName";
  private static final String PARAM_FORMAT_POLICY = "formatPolicy";

  // Any character that isn't alphanumeric, underscores, or spaces will be removed
  private static final Pattern ALPHANUMERIC_SPACE = Pattern.compile("[^A-Za-z0-9_ ]");

  // Pattern for identifying leading non-letter characters and trailing non-alphanumeric characters in a String
  private static final Pattern LEADING_NON_LETTER_CHARACTERS = Pattern.compile("^[^a-zA-Z\\s]+|[^a-zA-Z0-9\\s]+$");

  // Pattern for identifying whitespace or underscore
  private static final Pattern UNDERSCORE_OR_SPACE = Pattern.compile("\\s|_");

  private final transient KeywordedFunctionHelper keywordHelper = KeywordedFunctionHelper.builder()
      .requiredNullable(PARAM_RECORD_TYPE_NAME)
      .requiredNullable(PARAM_PREFIX)
      .requiredNullable(PARAM_BASE_NAME)
      .requiredNullable(PARAM_FORMAT_POLICY)
      .build(this);

  /**
   * Builds a field name from a record type name by stripping a leading prefix and base name,
   * splitting on spaces and underscores, then formatting per formatPolicy. Example: name
   * "Sales_Order Item", prefix "Sales" and baseName "Order" leave ["Item"], and LOWER_CASE gives
   * "item". Any other policy value, including null, yields "".
   */
  @Override
  public Value eval(EvalPath ep, Value[] params, AppianScriptContext asc) throws ScriptException {
    KeywordedFunctionHelper.KeywordedParamMap keywordedParamMap = keywordHelper.toKeywordedMap(params);

    String recordTypeName = Strings.nullToEmpty(keywordedParamMap.getString(PARAM_RECORD_TYPE_NAME));
    String prefix = keywordedParamMap.getString(PARAM_PREFIX);
    String baseName = keywordedParamMap.getString(PARAM_BASE_NAME);
    String formatPolicy = keywordedParamMap.getString(PARAM_FORMAT_POLICY);

    String sanitizedRecordTypeName = sanitizeRecordTypeName(recordTypeName, prefix, baseName);

    List<String> values = new ArrayList<>(Arrays.asList(UNDERSCORE_OR_SPACE.split(sanitizedRecordTypeName)));
    // Splitting "Order  Item" on single whitespace yields ["Order", "", "Item"], and the empty
    // strings are dropped here. A name equal to the prefix or base sanitizes to "", which splits
    // to [""] and ends up as an empty list, triggering the full-name fallbacks below.
    removeAllEmptyValues(values);
    if (FormatPolicy.CAMEL_CASE.getValue().equals(formatPolicy)) {
      return camelCaseFormat(values, recordTypeName);
    } else if (FormatPolicy.LOWER_CASE.getValue().equals(formatPolicy)){
      if (values.isEmpty()) {
        return Type.STRING.valueOf(recordTypeName.toLowerCase());
      }
      return lowerCaseFormat(values);
    }

    return Type.STRING.valueOf("");
  }

  private String sanitizeRecordTypeName(String recordTypeName, String prefix, String baseName) {
    String cleanBaseName = (baseName == null) ? "" : ALPHANUMERIC_SPACE.matcher(baseName).replaceAll("");
    String cleanBaseNameWithSpaces = cleanBaseName.replaceAll("_", " ");
    // If the name is exactly the same as the base/prefix, return empty so the full record type name is used
    List<String> prefixAndOrBaseName = Arrays.asList(prefix, cleanBaseNameWithSpaces, prefix + " " + cleanBaseNameWithSpaces);

    // The comparison uses underscores turned into spaces, so "Sales_Order" counts as prefix
    // "Sales" plus base "Order".
    boolean nameContainsOnlyPrefixAndOrBase = prefixAndOrBaseName.stream().anyMatch(recordTypeName.replaceAll("_", " ")::equals);
    if (nameContainsOnlyPrefixAndOrBase) {
      return "";
    }

    // Remove the prefix if the string starts with it
    Pattern startsWithPrefix = Pattern.compile(Pattern.quote(Strings.nullToEmpty(prefix)) + "(\\s|_)(.*)");
    Matcher matchesStartingPrefix = startsWithPrefix.matcher(recordTypeName);

    String recordTypeNameNoPrefix = matchesStartingPrefix.matches() ? matchesStartingPrefix.group(2) : recordTypeName;
    String recordTypeNameNoPrefixWithSpaces = recordTypeNameNoPrefix.replaceAll("_", " ");

    // The base name is matched only after the prefix is removed and underscores become spaces.
    // Punctuation is already stripped from the base name, so base "Order-Line" is searched for as
    // "OrderLine".
    Pattern startsWithBaseName = Pattern.compile(cleanBaseNameWithSpaces + "(\\s|_)(.*)");
    Matcher matchesBaseName = startsWithBaseName.matcher(recordTypeNameNoPrefixWithSpaces);
    
    return matchesBaseName.matches() ? matchesBaseName.group(2) : recordTypeNameNoPrefixWithSpaces;

  }

  /**
   * This performs correcting formatting on the values removing any leading non-alphabetical letters as well
   * as requesting to perform any default casing to items (i.e. capitalize the first letter of other words)
   * @param values List of string values extracting from the record type name from scratch
   * @param  originalRecordTypeName Reference string that would be used for the camelCase format if no alphabetical characters are present
   * @return The camel-cased field name
   */
  private static Value<String> camelCaseFormat(List<String> values, String originalRecordTypeName) {
    // Only the first token is stripped. Tokens that become empty are dropped until a usable one
    // appears, so ["123", "4th", "item"] becomes ["th", "item"]. If no token remains, the whole
    // original name is camel-cased instead.
    String first;
    do {
      if (values.isEmpty()) {
        return camelCaseFormat(originalRecordTypeName);
      }
      first = removeLeadingNonAlphabeticCharacters(values.get(0));
      if ("".equals(first)) {
        values.remove(0);
      }
    } while ("".equals(first));

    values.set(0, first);
    return Type.STRING.valueOf(ToCamelCaseUtil.toCamelCase(values));
  }

  /**
   * This method removes any leading character before the first alphabetical letter, as well as
   * any trailing non-alphanumeric characters
   *
   * @param str Input string where the check needs to be performed
   * @return String with those leading and trailing characters removed
   */
  private static String removeLeadingNonAlphabeticCharacters(String str) {
    Matcher matcher = LEADING_NON_LETTER_CHARACTERS.matcher(str);
    return matcher.replaceAll("");
  }

  private static Value<String> camelCaseFormat(String value) {
    return Type.STRING.valueOf(ToCamelCaseUtil.toCamelCase(value));
  }

  /**
   * Requires at least one value; eval checks for an empty list before calling this.
   */
  private static Value<String> lowerCaseFormat(List<String> values) {
    StringBuilder lowerCaseBuilder = new StringBuilder();
    lowerCaseBuilder.append(values.get(0).toLowerCase());

    for (int i=1; i < values.size(); i++) {
      lowerCaseBuilder.append(" ").append(values.get(i).toLowerCase());
    }

    return Type.STRING.valueOf(lowerCaseBuilder.toString());
  }

  private static void removeAllEmptyValues(List<String> values) {
    if (values == null || values.isEmpty()) {
      return;
    }
    while (values.contains("")) {
      values.remove("");
    }
  }

  private enum FormatPolicy {
    CAMEL_CASE("CAMEL_CASE"), LOWER_CASE("LOWER_CASE");

    private final String value;

    FormatPolicy(String value) {
      this.value = value;
    }

    private String getValue() {
      return value;
    }
  }
}
