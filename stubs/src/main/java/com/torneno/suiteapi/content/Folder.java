// Stand-in for the platform class of the same name.
package com.torneno.suiteapi.content;

public class Folder extends Content {
  private int visibility = ~0;

  /** Clears the given visibility bits. */
  public void removeVisibility(int bits) {
    visibility &= ~bits;
  }
}
