// Stand-in for the platform class of the same name: only the members this module uses.
package com.torneno.core;

public final class Constants {
  /** The Java values that the platform's Boolean type holds. */
  public static final Boolean BOOLEAN_TRUE = Boolean.TRUE;
  public static final Boolean BOOLEAN_FALSE = Boolean.FALSE;

  private Constants() {
  }
}
