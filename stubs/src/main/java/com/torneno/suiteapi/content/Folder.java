// Stand-in for the platform class of the same name.
package com.torneno.suiteapi.content;

public class Folder extends Content {

  /** Nothing here reads visibility, so the bits are not kept. */
  public void removeVisibility(int bits) {
  }
}
