/*
 * Wraps codeless data modeling operations in a traced span named after the feature, and adds tags
 * for the database vendor and for error codes. trace tags the vendor before running the wrapped
 * supplier, looking the vendor up through the data-source helper, and hands the supplier and error
 * function to the inherited trace. Callers use traceCdmTags to record error codes on the current
 * span.
 */
package com.torneno.codelessdatamodeling.monitoring;

import com.torneno.codelessdatamodeling.CodelessDataModelingTracingContext;
import com.torneno.codelessdatamodeling.entities.CodelessDataModelingGenerationResult;
import com.torneno.core.expr.portable.string.Strings;
import com.torneno.rdbms.datasource.helper.DataSourceHelperService;
import com.torneno.tracing.SafeTracer;
import com.torneno.tracing.allow.AllowedStringTags;
import com.torneno.tracing.common.GenericServiceErrorTracer;

import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CodelessDataModelingTracing extends GenericServiceErrorTracer {

  private static final Logger LOG = LoggerFactory.getLogger(CodelessDataModelingTracing.class);
  /**
   * Fallback vendor tag used when the product-name lookup throws, so a failed lookup does not
   * abort the traced work.
   */
  private static final String UNKNOWN_DB_VENDOR = "UNKNOWN";
  private static final String NOT_PROVIDED_VENDOR = "NOT_PROVIDED_";

  private static final String SPAN_NAME = "CodelessDataModelingTracing";
  private static final String SUBSYSTEM = "cdm";
  private static final String ERROR_NAME = "error";
  private static final String ERROR_HELP = "Counter for when there are errors for Codeless Data Modeling";

  private final DataSourceHelperService dataSourceHelperService;

  CodelessDataModelingTracing(DataSourceHelperService dataSourceHelperService, SafeTracer safeTracer) {
    super(safeTracer, AllowedStringTags.cdmFeatureId, SUBSYSTEM, SPAN_NAME, ERROR_NAME, ERROR_HELP);
    this.dataSourceHelperService = dataSourceHelperService;
  }

  public CodelessDataModelingGenerationResult trace(
      CodelessDataModelingTracingContext.Feature feature,
      String dataSourceUuid,
      ThrowingSupplier<CodelessDataModelingGenerationResult, Exception> toWrap,
      Function<Exception, CodelessDataModelingGenerationResult> errorFn
  ) {
    // The vendor tag is set inside the supplier, so it is recorded within the span started by the
    // inherited trace; with a null or empty data-source uuid no vendor tag is written.
    return super.trace(feature.name(), () -> {
      if (!Strings.isNullOrEmpty(dataSourceUuid)) {
        setTag(AllowedStringTags.cdmVendor, resolveDatabaseProductName(dataSourceUuid));
      }
      return toWrap.get();
    }, errorFn);
  }

  public void traceCdmTags(String errorCode, String sqlStateCode, String vendorCode) {
    setTag(AllowedStringTags.cdmErrorCodes, errorCode);
    // The SQL state and vendor tags are written together, and only when a SQL state is present;
    // the error code tag is written on every call, even when its value is null.
    if (!Strings.isNullOrEmpty(sqlStateCode)) {
      setTag(AllowedStringTags.cdmSqlExceptionSqlStateCode, sqlStateCode);
      setTag(AllowedStringTags.cdmSqlExceptionVendorCodes, vendorCode);
    }
  }

  private String resolveDatabaseProductName(String dataSourceUuid) {
    try {
      if (Strings.isNullOrEmpty(dataSourceUuid)) {
        return NOT_PROVIDED_VENDOR;
      }
      return dataSourceHelperService.getDatabaseProductName(dataSourceUuid);
    } catch (Exception error) {
      LOG.error("Failed to obtain the database product name {}", dataSourceUuid, error);
      return UNKNOWN_DB_VENDOR;
    }
  }
}
