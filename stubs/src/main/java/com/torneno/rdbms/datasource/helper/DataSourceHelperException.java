// Stand-in for the platform class of the same name: a data source failure and its code.
package com.torneno.rdbms.datasource.helper;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class DataSourceHelperException extends AppianException {
  private static final long serialVersionUID = 1L;

  private final DataSourceErrorCode errorCode;

  public DataSourceHelperException(DataSourceErrorCode errorCode, String message) {
    super(message);
    this.errorCode = errorCode;
  }

  public DataSourceHelperException(DataSourceErrorCode errorCode, String message, Throwable cause) {
    super(message, cause);
    this.errorCode = errorCode;
  }

  @Override
  public DataSourceErrorCode getErrorCode() {
    return errorCode;
  }
}
