// Stand-in for the platform class of the same name: record field names to snake-case column names.
package com.torneno.common.util;

public final class ToSnakeCaseUtil {
  private ToSnakeCaseUtil() {
  }

  /**
   * Lower-cases the name and puts one underscore between words: "firstName", "First Name" and
   * "first_name" all give "first_name". A null name gives "".
   */
  public static String toSnakeCase(String name) {
    if (name == null) {
      return "";
    }
    String words = name.trim()
        .replaceAll("([a-z0-9])([A-Z])", "$1_$2")
        .replaceAll("([A-Z]+)([A-Z][a-z])", "$1_$2");
    return words.replaceAll("[\\s_]+", "_").toLowerCase();
  }
}
