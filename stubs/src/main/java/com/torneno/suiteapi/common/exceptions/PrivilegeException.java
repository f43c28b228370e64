// Stand-in for the platform class of the same name.
package com.torneno.suiteapi.common.exceptions;

public class PrivilegeException extends AppianException {
  private static final long serialVersionUID = 1L;

  public PrivilegeException(String message) {
    super(message);
  }
}
