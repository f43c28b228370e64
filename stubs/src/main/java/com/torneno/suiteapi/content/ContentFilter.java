// Stand-in for the platform class of the same name: which children a content query returns.
package com.torneno.suiteapi.content;

public class ContentFilter {
  private String[] extension;

  /** The type mask is not kept: the stand-in filters by extension alone. */
  public ContentFilter(int typeMask) {
  }

  public String[] getExtension() {
    return extension;
  }

  public void setExtension(String[] extension) {
    this.extension = extension;
  }
}
