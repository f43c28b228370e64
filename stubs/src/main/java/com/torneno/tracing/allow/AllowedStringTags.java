// Stand-in for the platform enum of the same name: the span tags this module sets.
package com.torneno.tracing.allow;

public enum AllowedStringTags {
  cdmFeatureId,
  cdmVendor,
  cdmErrorCodes,
  cdmSqlExceptionSqlStateCode,
  cdmSqlExceptionVendorCodes
}
