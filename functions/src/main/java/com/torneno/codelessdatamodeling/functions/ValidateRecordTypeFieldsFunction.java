/*
 * Exposes the DDL service's record type field validation as an expression function: eval converts
 * the keyword arguments into a CodelessDataModelingDto and a list of original columns, passes both
 * to CodelessDataModelingDdlService.validateRecordTypeFields, and converts each returned
 * DatabaseColumnNameValidation into a dictionary of boolean and string entries. The output list
 * keeps the service's order, one dictionary per validation result.
 */
package com.torneno.codelessdatamodeling.functions;

import com.torneno.codelessdatamodeling.entities.DatabaseColumnNameValidation;
import com.torneno.codelessdatamodeling.services.CodelessDataModelingDdlService;
import com.torneno.codelessdatamodeling.utils.RecordFieldNameValidator;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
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
import com.torneno.type.cdt.value.CodelessDataModelingColumn;
import com.torneno.type.cdt.value.CodelessDataModelingDto;

import java.util.Collections;
import java.util.List;

/**
 * Returns a list of dictionaries built from the DatabaseColumnNameValidation objects for the Record Type fields
 *
 * Parameters: codelessDataModelingDto, originalFields
 */
public class ValidateRecordTypeFieldsFunction extends Function {

  private static final long serialVersionUID = 1L;
  
  public final static String FN_NAME = "validateRecordTypeFields";
  public final static Id FN_ID = new Id(Domain.SYS, FN_NAME);

  private static final String PARAM_CDM_DTO = "codelessDataModelingDto";
  private static final String PARAM_ORIGINAL_FIELDS = "originalFields";

  /**
   * Result keys added on top of the RecordFieldNameValidator keys; a TRUE value under either means
   * no conflict was found, since they are filled from the hasNoConflict getters.
   */
  public static final String ORIG_NAME_CONFLICT = "noConflictWithOriginalField";
  public static final String RELATIONSHIP_NAME_CONFLICT = "noConflictsWithRelationship";

  private final transient CodelessDataModelingDdlService<ImmutableDictionary> codelessDataModelingDdlService;
  private final transient KeywordedFunctionHelper keywordHelper;

  public ValidateRecordTypeFieldsFunction(CodelessDataModelingDdlService<ImmutableDictionary> codelessDataModelingDdlService) {
    this.codelessDataModelingDdlService = codelessDataModelingDdlService;

    keywordHelper = KeywordedFunctionHelper.builder()
        .requiredNullable(PARAM_CDM_DTO)
        .requiredNullable(PARAM_ORIGINAL_FIELDS)
        .build(this);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] args, AppianScriptContext context) throws ScriptException {
    KeywordedFunctionHelper.KeywordedParamMap keywordedParamMap = keywordHelper.toKeywordedMap(args);

    CodelessDataModelingDto codelessDataModelingDto = new CodelessDataModelingDto(keywordedParamMap.getValue(PARAM_CDM_DTO));
    final Value originalFieldsValue = keywordedParamMap.getValue(PARAM_ORIGINAL_FIELDS);
    // A null originalFields argument becomes an empty list, so the service always receives a
    // non-null list.
    List<CodelessDataModelingColumn> originalFields = originalFieldsValue.isNull() ? Collections.emptyList() : CodelessDataModelingColumn.listOf(originalFieldsValue);

    // The service receives the DTO and column list as built; all validation rules live there, and
    // this function only reshapes its results.
    List<DatabaseColumnNameValidation> columnNameValidations = codelessDataModelingDdlService.validateRecordTypeFields(codelessDataModelingDto, originalFields);

    return toValue(columnNameValidations);
  }

  /**
   * Streams the validations in order into a Dictionary array and wraps it as a list-of-dictionary
   * value; an empty result list gives an empty list value.
   */
  private Value toValue(List<DatabaseColumnNameValidation> columnNameValidations) {
    Dictionary[] validations = columnNameValidations.stream()
        .map(this::toDictionary)
        .toArray(Dictionary[]::new);

    return Type.LIST_OF_DICTIONARY.valueOf(validations);
  }

  /**
   * Each boolean getter maps to Value.TRUE or Value.FALSE and the name conflicts pass through
   * Type.STRING.valueOf, giving six puts keyed by the shared RecordFieldNameValidator constants
   * plus the two local ones.
   */
  private Dictionary toDictionary(DatabaseColumnNameValidation columnNameValidation) {
    return FluentDictionary.create()
        .put(RecordFieldNameValidator.VALID, columnNameValidation.isValid() ? Value.TRUE : Value.FALSE)
        .put(RecordFieldNameValidator.NAME_CONFLICTS,
            Type.STRING.valueOf(columnNameValidation.getNameConflicts()))
        .put(RecordFieldNameValidator.IS_VALID_LENGTH,
            columnNameValidation.hasValidLength() ? Value.TRUE : Value.FALSE)
        .put(RecordFieldNameValidator.HAS_VALID_CHARACTERS,
            columnNameValidation.hasValidCharacters() ? Value.TRUE : Value.FALSE)
        .put(ORIG_NAME_CONFLICT,
            columnNameValidation.hasNoConflictWithOriginalField() ? Value.TRUE : Value.FALSE)
        .put(RELATIONSHIP_NAME_CONFLICT,
            columnNameValidation.hasNoConflictsWithRelationship() ? Value.TRUE : Value.FALSE)
        .toDictionary();
  }

}
