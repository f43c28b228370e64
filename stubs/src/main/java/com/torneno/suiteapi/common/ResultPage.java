// Stand-in for the platform class of the same name: one page of a paged query.
package com.torneno.suiteapi.common;

public class ResultPage {
  private final Object[] results;
  private final long availableItems;

  public ResultPage(Object[] results, long availableItems) {
    this.results = results;
    this.availableItems = availableItems;
  }

  public Object[] getResults() {
    return results;
  }
}
