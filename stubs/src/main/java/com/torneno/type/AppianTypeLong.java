// Stand-in for the platform class of the same name: type ids of the platform's types.
package com.torneno.type;

public final class AppianTypeLong {
  public static final Long NULL = 0L;
  public static final Long INTEGER = 1L;
  public static final Long DOUBLE = 2L;
  public static final Long STRING = 3L;
  public static final Long BOOLEAN = 4L;
  public static final Long DATE = 7L;
  /** Date and time: DATETIME record fields map to it. */
  public static final Long TIMESTAMP = 9L;
  public static final Long CONTENT_DOCUMENT = 13L;
  public static final Long DICTIONARY = 94L;
  public static final Long MAP = 95L;
  public static final Long RECORD = 96L;
  public static final Long LIST_OF_INTEGER = 101L;
  public static final Long LIST_OF_STRING = 103L;
  public static final Long LIST_OF_DICTIONARY = 194L;
  public static final Long LIST_OF_VARIANT = 196L;
  public static final Long KEYWORD = 300L;

  private AppianTypeLong() {
  }
}
