// Stand-in for the platform class of the same name: only the members this module uses.
package com.torneno.suiteapi.common;

public final class Constants {
  public static final int SORT_ORDER_ASCENDING = 0;
  public static final int SORT_ORDER_DESCENDING = 1;

  private Constants() {
  }
}
