// Stand-in for the platform class of the same name: only the members this module uses.
package com.torneno.suiteapi.content;

public final class ContentConstants {
  public static final Long KNOWLEDGE_ROOT = 1L;
  public static final Integer UNIQUE_NONE = 0;
  public static final Integer VERSION_CURRENT = -1;
  public static final Integer COLUMN_CREATED_TIMESTAMP = 3;

  private ContentConstants() {
  }
}
