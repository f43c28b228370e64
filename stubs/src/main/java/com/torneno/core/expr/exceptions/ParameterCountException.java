// Stand-in for the platform class of the same name: a call with the wrong number of arguments.
package com.torneno.core.expr.exceptions;

public class ParameterCountException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public ParameterCountException(String message) {
    super(message);
  }

  /** Throws unless min <= args.length <= max. */
  public static void check(Object[] args, int min, int max) {
    int count = args == null ? 0 : args.length;
    if (count < min || count > max) {
      throw new ParameterCountException(
          "Expected between " + min + " and " + max + " arguments but got " + count);
    }
  }
}
