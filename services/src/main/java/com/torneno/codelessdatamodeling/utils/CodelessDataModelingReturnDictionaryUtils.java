/*
 * Builds the success and failure dictionaries returned by the DDL generation, publish and combine
 * steps. The three failure helpers differ only in which stage flag they set, and all of them call
 * buildFailureDictionary. That method takes the error code from the known exception types and
 * otherwise falls back to the caller's generic code.
 */
package com.torneno.codelessdatamodeling.utils;

import com.torneno.codelessdatamodeling.CodelessDataModelingErrorCode;
import com.torneno.codelessdatamodeling.CodelessDataModelingException;
import com.torneno.codelessdatamodeling.entities.DdlDocumentGenerationResult;
import com.torneno.codelessdatamodeling.services.CodelessDataModelingManager;
import com.torneno.core.Constants;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.util.FluentImmutableDictionary;
import com.torneno.object.action.ReturnDictionary;
import com.torneno.rdbms.datasource.helper.DataSourceHelperException;
import com.torneno.suiteapi.common.exceptions.AppianException;

public final class CodelessDataModelingReturnDictionaryUtils {

    private CodelessDataModelingReturnDictionaryUtils() {

    }

    /**
     * The success payload is a nested dictionary wrapped by ReturnDictionary.returnSuccessMap. The
     * document id is stored as a content document value built from its int value.
     */
    public static Value<ImmutableDictionary> buildDdlGenerationSuccessDictionary(DdlDocumentGenerationResult generationResult) {
        return ReturnDictionary.returnSuccessMap(FluentImmutableDictionary.create()
                .put(CodelessDataModelingManager.RETURN_MAP_DDL_STRING_KEY, Type.STRING.valueOf(generationResult.getDdlStringAndTableMappings().getDdlString()))
                .put(CodelessDataModelingManager.RETURN_MAP_DOC_ID_KEY, Type.CONTENT_DOCUMENT.valueOf(generationResult.getDocumentId().intValue()))
                .put(CodelessDataModelingManager.RETURN_MAP_IS_EMPTY_KEY, Type.BOOLEAN.valueOf(generationResult.isEmpty() ? Constants.BOOLEAN_TRUE : Constants.BOOLEAN_FALSE))
                .put(CodelessDataModelingManager.RETURN_MAP_TABLE_NAME_KEY, Type.STRING.valueOf(generationResult.getTableName()))
                .put(CodelessDataModelingManager.RETURN_MAP_COLUMN_MAP_KEY, generationResult.getColumnMappings())
                .toValue());
    }

    public static Value<ImmutableDictionary> buildGenerateSqlFailureDictionary(CodelessDataModelingErrorCode genericErrorCode, Exception e) {
        return buildFailureDictionary(genericErrorCode, e, true, false, false);
    }

    public static Value<ImmutableDictionary> buildPublishSqlFailureDictionary(CodelessDataModelingErrorCode genericErrorCode, Exception e) {
        return buildFailureDictionary(genericErrorCode, e, false, true, false);
    }

    public static Value<ImmutableDictionary> buildCombineSqlFailureDictionary(CodelessDataModelingErrorCode genericErrorCode, Exception e) {
        return buildFailureDictionary(genericErrorCode, e, false, false, true);
    }

    private static Value<ImmutableDictionary> buildFailureDictionary(CodelessDataModelingErrorCode genericErrorCode, Exception e,
            boolean isGenerateSqlFailure, boolean isPublishSqlFailure, boolean isCombineSqlFailure) {

        // Exceptions outside the three known types have no error code of their own, so the
        // caller's generic code is used and the exception message becomes the error text. No cause
        // chain is searched in this branch.
        if (!(e instanceof CodelessDataModelingException || e instanceof DataSourceHelperException || e instanceof AppianException)) {
            return new CodelessDataModelingErrorResultBuilder()
                    .error(e.getMessage())
                    .errorCode(genericErrorCode.toString())
                    .isGenerateSqlFailure(isGenerateSqlFailure)
                    .isPublishSqlFailure(isPublishSqlFailure)
                    .isCombineSqlFailure(isCombineSqlFailure)
                    .build();
        }

        // Each known type supplies its own code. The checks run in this order, so an exception
        // matching more than one type takes the first matching code. errorMap then clears the
        // message and records any SQLException root cause instead.
        String errorCode;
        if (e instanceof CodelessDataModelingException) {
            errorCode = ((CodelessDataModelingException) e).getErrorCode().toString();
        } else if (e instanceof DataSourceHelperException) {
            errorCode = ((DataSourceHelperException) e).getErrorCode().toString();
        } else {
            errorCode = ((AppianException) e).getErrorCode().toString();
        }

        return new CodelessDataModelingErrorResultBuilder()
                .errorMap(errorCode, e)
                .isGenerateSqlFailure(isGenerateSqlFailure)
                .isPublishSqlFailure(isPublishSqlFailure)
                .isCombineSqlFailure(isCombineSqlFailure)
                .build();
    }
}
