// Stand-in for the platform class of the same name.
package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class DuplicateUuidException extends AppianException {
  private static final long serialVersionUID = 1L;

  public DuplicateUuidException(String message) {
    super(message);
  }
}
