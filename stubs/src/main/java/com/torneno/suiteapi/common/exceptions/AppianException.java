// Stand-in for the platform class of the same name: the base of the platform's checked errors.
package com.torneno.suiteapi.common.exceptions;

public class AppianException extends Exception {
  private static final long serialVersionUID = 1L;

  public AppianException(String message) {
    super(message);
  }

  public AppianException(String message, Throwable cause) {
    super(message, cause);
  }

  /** The error's code; by default the simple name of the exception class. */
  public Object getErrorCode() {
    return getClass().getSimpleName();
  }
}
