// Stand-in for the platform class of the same name.
package com.torneno.suiteapi.common.exceptions;

public class InvalidVersionException extends AppianException {
  private static final long serialVersionUID = 1L;

  public InvalidVersionException(String message) {
    super(message);
  }
}
