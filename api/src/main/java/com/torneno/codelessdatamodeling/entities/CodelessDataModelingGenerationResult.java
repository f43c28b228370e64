/*
 * Immutable outcome of a generation step: a success flag, the id of the SQL document and a
 * dictionary handed back to the caller.
 */
package com.torneno.codelessdatamodeling.entities;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Value;

public final class CodelessDataModelingGenerationResult {
    private final boolean isSuccess;
    private final Long sqlDocumentId;
    private final Value<ImmutableDictionary> returnDictionary;

    /**
     * Private, so instances come only from successResult and failureResult, which fix the flag;
     * neither checks the id or dictionary for null.
     */
    private CodelessDataModelingGenerationResult(boolean isSuccess, Long sqlDocumentId, Value<ImmutableDictionary> returnDictionary) {
        this.isSuccess = isSuccess;
        this.sqlDocumentId = sqlDocumentId;
        this.returnDictionary = returnDictionary;
    }

    public Long getSqlDocumentId() {
        return sqlDocumentId;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public static CodelessDataModelingGenerationResult successResult(Long sqlDocumentId, Value<ImmutableDictionary> returnDictionary) {
        return new CodelessDataModelingGenerationResult(true, sqlDocumentId, returnDictionary);
    }

    /**
     * A failure can still carry a document id and dictionary.
     */
    public static CodelessDataModelingGenerationResult failureResult(Long sqlDocumentId, Value<ImmutableDictionary> returnDictionary) {
        return new CodelessDataModelingGenerationResult(false, sqlDocumentId, returnDictionary);
    }

    public Value<ImmutableDictionary> getReturnDictionary() {
        return returnDictionary;
    }
}
