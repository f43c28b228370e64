/*
 * Checks a proposed record type name and reports the outcome as a dictionary of five boolean
 * flags: disallowed characters, a leading non-letter, a case-insensitive clash with the base name,
 * a clash with any additional name, and an overall flag that is their disjunction. eval only
 * unpacks keyword arguments; the static checkValidations does the work and can be called directly.
 * The checks run in a fixed priority order, each later one only when every earlier one passed, so
 * at most one specific flag is true. Empty input and any exception both produce all-false flags.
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

import java.util.Arrays;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Returns a dictionary representing whether the edited Record Type name has non-alphanumeric characters, starts with a
 * number or an underscore, matches the base record type name, or matches any of the additional record type names.
 *
 * Parameters: editedRecordTypeName, baseRecordTypeName, additionalRecordTypeName
 */

public class RecordTypeNameValidationsFunction extends Function {

  private static final long serialVersionUID = 1L;
  
  public final static String FN_NAME = "getRecordTypeNameValidations";
  public final static Id FN_ID = new Id(Domain.SYS, FN_NAME);

  private static final String PARAM_EDITED_RT_NAME = "editedRecordTypeName";
  private static final String PARAM_BASE_RT_NAME = "baseRecordTypeName";
  private static final String PARAM_ADDITIONAL_RT_NAME = "additionalRecordTypeName";

  private static final Logger LOG = LoggerFactory.getLogger(RecordTypeNameValidationsFunction.class);

  /**
   * Whole-string match of letters, digits, underscore and whitespace; "Order#1" fails it and is
   * flagged as non-alphanumeric.
   */
  private static final Pattern ALPHANUMERIC_PATTERN = Pattern.compile("[a-zA-Z0-9_\\s]+");
  /**
   * Allows leading whitespace, then requires a letter; "1Order", "_Order" and an all-whitespace
   * name fail it.
   */
  private static final Pattern LEADING_LETTER_CHARACTERS = Pattern.compile("\\s*[a-zA-Z][a-zA-Z0-9_\\s]*");

  public static final String HAS_VALIDATIONS = "hasValidations";
  public static final String HAS_LEADING_NUMBER_OR_UNDERSCORE = "hasLeadingNumbers";
  public static final String HAS_NON_ALPHANUMERIC = "hasNonAlphanumericCharacters";
  public static final String HAS_BASE_NAME_CONFLICT = "hasBaseRecordTypeNameConflict";
  public static final String HAS_ADDITIONAL_NAME_CONFLICT = "hasAdditionalRecordTypeNameConflict";

  private final transient KeywordedFunctionHelper keywordHelper;

  public RecordTypeNameValidationsFunction() {
    keywordHelper = KeywordedFunctionHelper.builder()
        .requiredNullable(PARAM_EDITED_RT_NAME)
        .requiredNullable(PARAM_BASE_RT_NAME)
        .optional(PARAM_ADDITIONAL_RT_NAME)
        .build(this);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    KeywordedFunctionHelper.KeywordedParamMap keywordedParamMap = keywordHelper.toKeywordedMap(value);
    final String editedRecordTypeName = keywordedParamMap.getString(PARAM_EDITED_RT_NAME);
    final String baseRecordTypeName = keywordedParamMap.getString(PARAM_BASE_RT_NAME);
    // The optional list arrives as a raw object cast to a String array; if it is null, the stream
    // in checkValidations throws and the catch returns all-false flags, but only when the name got
    // past the earlier checks.
    final String[] additionalRecordTypeNames = (String[])keywordedParamMap.get(PARAM_ADDITIONAL_RT_NAME);

    return checkValidations(editedRecordTypeName, baseRecordTypeName, additionalRecordTypeNames).toValue();
  }

  public static FluentDictionary checkValidations(String editedRecordTypeName, String baseRecordTypeName,
      String[] additionalRecordTypeNames) {
    try {
      // A null edited name throws here and is turned into all-false flags by the catch block.
      if (editedRecordTypeName.isEmpty()) {
        return FluentDictionary
            .create()
            .put(HAS_VALIDATIONS, Value.FALSE)
            .put(HAS_NON_ALPHANUMERIC, Value.FALSE)
            .put(HAS_LEADING_NUMBER_OR_UNDERSCORE, Value.FALSE)
            .put(HAS_BASE_NAME_CONFLICT, Value.FALSE)
            .put(HAS_ADDITIONAL_NAME_CONFLICT, Value.FALSE);
      }
      boolean nonAlphanumeric = !ALPHANUMERIC_PATTERN.matcher(editedRecordTypeName).matches();
      // Only evaluated when the characters are all allowed, keeping this flag exclusive of the
      // non-alphanumeric one.
      boolean leadingNonLetter = !nonAlphanumeric && !LEADING_LETTER_CHARACTERS.matcher(editedRecordTypeName).matches();
      // Comparison ignores case, so "order" conflicts with a base name of "Order"; a null base
      // name simply yields false.
      boolean matchesBaseRecordTypeName = !nonAlphanumeric && !leadingNonLetter && editedRecordTypeName.equalsIgnoreCase(baseRecordTypeName);
      boolean matchesAdditionalRecordTypeName = !nonAlphanumeric && !leadingNonLetter && !matchesBaseRecordTypeName && Arrays
          .stream(additionalRecordTypeNames)
          .anyMatch(editedRecordTypeName::equalsIgnoreCase);

      boolean hasValidations = nonAlphanumeric || leadingNonLetter || matchesBaseRecordTypeName || matchesAdditionalRecordTypeName;

      return FluentDictionary
          .create()
          .put(HAS_VALIDATIONS, Type.getBooleanValue(hasValidations))
          .put(HAS_NON_ALPHANUMERIC, Type.getBooleanValue(nonAlphanumeric))
          .put(HAS_LEADING_NUMBER_OR_UNDERSCORE, Type.getBooleanValue(leadingNonLetter))
          .put(HAS_BASE_NAME_CONFLICT, Type.getBooleanValue(matchesBaseRecordTypeName))
          .put(HAS_ADDITIONAL_NAME_CONFLICT, Type.getBooleanValue(matchesAdditionalRecordTypeName));
    } catch (Exception e) {
      // Failures are logged and reported as no validation problems, so the caller cannot tell an
      // error from a passing name.
      LOG.error("Exception while trying to validate record type field name for Codeless Data Modeling", e);
      return FluentDictionary
          .create()
          .put(HAS_VALIDATIONS, Value.FALSE)
          .put(HAS_NON_ALPHANUMERIC, Value.FALSE)
          .put(HAS_LEADING_NUMBER_OR_UNDERSCORE, Value.FALSE)
          .put(HAS_BASE_NAME_CONFLICT, Value.FALSE)
          .put(HAS_ADDITIONAL_NAME_CONFLICT, Value.FALSE);
    }
  }
}
