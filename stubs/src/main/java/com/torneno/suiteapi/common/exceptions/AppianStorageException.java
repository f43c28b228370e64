// Stand-in for the platform class of the same name.
package com.torneno.suiteapi.common.exceptions;

public class AppianStorageException extends AppianException {
  private static final long serialVersionUID = 1L;

  public AppianStorageException(String message) {
    super(message);
  }
}
