/*
 * Collects error details through chained setters and turns them into a failure dictionary of fixed
 * shape, keyed by the public constants. Callers set an error code and flags, or call errorMap to
 * also pull a root cause out of an exception's SQLException chain, and then call build. Every
 * built dictionary has success false and a null value. All eleven keys are present whether or not
 * their fields were set.
 */
package com.torneno.codelessdatamodeling.utils;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.util.FluentImmutableDictionary;

import java.sql.SQLException;

import org.apache.commons.lang.StringUtils;

public final class CodelessDataModelingErrorResultBuilder {

    // Return Map Keys
    public static final String SUCCESS_KEY = "success";
    public static final String VALUE_KEY = "value";
    public static final String ERROR_KEY = "error";
    public static final String ERROR_CODE_KEY = "errorCode";
    public static final String ROOT_CAUSE_ERROR_KEY = "rootCauseError";
    public static final String ROOT_CAUSE_ERROR_CODE_KEY = "rootCauseErrorCode";
    public static final String VENDOR_ERROR_CODE_KEY = "vendorErrorCode";

    public static final String GENERATE_SQL_FAILURE_KEY = "generateSqlFailure";
    public static final String PUBLISH_SQL_FAILURE_KEY = "publishSqlFailure";
    public static final String HAS_PARTIAL_FAILURE_KEY = "hasPartialFailure";
    public static final String COMBINE_SQL_FAILURE_KEY = "combineSqlFailure";

    /**
     * Fields start null, zero or false and change only through the setters, so a reused builder
     * keeps its earlier settings.
     */
    private String error;
    private String errorCode;
    private String rootCauseError;
    private String rootCauseErrorCode;
    /**
     * Stays 0 when no SQLException was found, and build writes it anyway, so a result without a
     * root cause still reports 0 here.
     */
    private int rootCauseVendorErrorCode;
    private boolean isGenerateSqlFailure;
    private boolean isPublishSqlFailure;
    private boolean isCombineSqlFailure;
    /**
     * Written under the hasPartialFailure key, which publishSql may later replace.
     */
    private boolean isPartialPublishSqlFailure;

    /**
     * Always clears the message and sets the code. The root-cause fields are set only when
     * resolveOriginalSqlError finds an SQLException; otherwise they keep whatever was set before.
     */
    public CodelessDataModelingErrorResultBuilder errorMap(String errorCode, Exception error) {
        SQLException sqlError = resolveOriginalSqlError(error);
        this.error(null)
                .errorCode(errorCode);
        if (sqlError != null) {
            this
                    .rootCauseError(sqlError.getLocalizedMessage())
                    .rootCauseErrorCode(sqlError.getSQLState())
                    .rootCauseVendorErrorCode(sqlError.getErrorCode());
        }
        return this;
    }

    /**
     * Returns the deepest SQLException in the cause chain whose message is not blank. It falls
     * back to the exception itself when that is an SQLException, and returns null otherwise.
     * Example: an SQLException wrapping another SQLException with a non-blank message yields the
     * inner one; if the inner message were blank, the outer one is kept.
     */
    private SQLException resolveOriginalSqlError(Exception error) {
        if (error == null) {
            return null;
        }
        SQLException sqlErrorMessage = error instanceof SQLException ? (SQLException) error : null;
        Throwable causeError = error.getCause();
        // Note: we are primarily interested in SQLExceptions within the cause stack, but there are situations
        // where there are multiple SQLExceptions. In this situation, if the cause stack has an empty message,
        // it is an SQLException we are not interested in, and should instead show this db error instead.
        while (causeError != null) {
            if (causeError instanceof SQLException) {
                String chainedErrorMessage = causeError.getLocalizedMessage();
                if (StringUtils.isNotBlank(chainedErrorMessage)) {
                    sqlErrorMessage = (SQLException) causeError;
                }
            }
            causeError = causeError.getCause();
        }
        return sqlErrorMessage;
    }

    public CodelessDataModelingErrorResultBuilder error(String error) {
        this.error = error;
        return this;
    }

    public CodelessDataModelingErrorResultBuilder errorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public CodelessDataModelingErrorResultBuilder rootCauseError(String rootCauseError) {
        this.rootCauseError = rootCauseError;
        return this;
    }

    public CodelessDataModelingErrorResultBuilder rootCauseErrorCode(String rootCauseErrorCode) {
        this.rootCauseErrorCode = rootCauseErrorCode;
        return this;
    }

    public CodelessDataModelingErrorResultBuilder rootCauseVendorErrorCode(int rootCauseVendorErrorCode) {
        this.rootCauseVendorErrorCode = rootCauseVendorErrorCode;
        return this;
    }

    public CodelessDataModelingErrorResultBuilder isGenerateSqlFailure(boolean isGenerateSqlFailure) {
        this.isGenerateSqlFailure = isGenerateSqlFailure;
        return this;
    }

    public CodelessDataModelingErrorResultBuilder isPublishSqlFailure(boolean isPublishSqlFailure) {
        this.isPublishSqlFailure = isPublishSqlFailure;
        return this;
    }

    public CodelessDataModelingErrorResultBuilder isCombineSqlFailure(boolean isCombineSqlFailure) {
            this.isCombineSqlFailure = isCombineSqlFailure;
            return this;
    }

    public CodelessDataModelingErrorResultBuilder isPartialPublishSqlFailure(boolean isPartialPublishSqlFailure) {
        this.isPartialPublishSqlFailure = isPartialPublishSqlFailure;
        return this;
    }

    /**
     * A new dictionary is made on each call. Unset strings go in as null string values and unset
     * flags as false.
     */
    public Value<ImmutableDictionary> build() {
        return FluentImmutableDictionary.create()
                .put(SUCCESS_KEY, Type.getBooleanValue(false))
                .put(VALUE_KEY, Type.NULL.valueOf(null))
                .put(ERROR_KEY, Type.STRING.valueOf(error))
                .put(ERROR_CODE_KEY, Type.STRING.valueOf(errorCode))
                .put(ROOT_CAUSE_ERROR_KEY, Type.STRING.valueOf(rootCauseError))
                .put(ROOT_CAUSE_ERROR_CODE_KEY, Type.STRING.valueOf(rootCauseErrorCode))
                .put(VENDOR_ERROR_CODE_KEY, Type.INTEGER.valueOf(rootCauseVendorErrorCode))
                .put(GENERATE_SQL_FAILURE_KEY, Type.getBooleanValue(isGenerateSqlFailure))
                .put(PUBLISH_SQL_FAILURE_KEY, Type.getBooleanValue(isPublishSqlFailure))
                .put(COMBINE_SQL_FAILURE_KEY, Type.getBooleanValue(isCombineSqlFailure))
                .put(HAS_PARTIAL_FAILURE_KEY, Type.getBooleanValue(isPartialPublishSqlFailure)).toValue();
    }
}
