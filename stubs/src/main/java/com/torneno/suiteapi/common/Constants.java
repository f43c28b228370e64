// Stand-in for the platform class of the same name: only the members this module uses.
package com.torneno.suiteapi.common;

public final class Constants {
  public static final int SORT_ORDER_ASCENDING = 0;

  private Constants() {
  }
}
