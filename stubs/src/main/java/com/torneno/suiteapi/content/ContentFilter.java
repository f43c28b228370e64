// Stand-in for the platform class of the same name: which children a content query returns.
package com.torneno.suiteapi.content;

public class ContentFilter {
  private final int typeMask;
  private String[] extension;

  public ContentFilter(int typeMask) {
    this.typeMask = typeMask;
  }

  public int getTypeMask() {
    return typeMask;
  }

  public String[] getExtension() {
    return extension;
  }

  public void setExtension(String[] extension) {
    this.extension = extension;
  }
}
