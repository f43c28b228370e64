// Stand-in for the platform class of the same name: words to a camel-cased name.
package com.torneno.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ToCamelCaseUtil {
  private ToCamelCaseUtil() {
  }

  /** The first word lower-cased, each later word capitalized: ["Line", "item"] gives "lineItem". */
  public static String toCamelCase(List<String> words) {
    StringBuilder camelCase = new StringBuilder();
    for (String word : words) {
      if (word.isEmpty()) {
        continue;
      }
      if (camelCase.length() == 0) {
        camelCase.append(word.substring(0, 1).toLowerCase()).append(word.substring(1));
      } else {
        camelCase.append(word.substring(0, 1).toUpperCase()).append(word.substring(1));
      }
    }
    return camelCase.toString();
  }

  /** Splits the text on whitespace and underscores, then camel-cases the words. */
  public static String toCamelCase(String text) {
    return toCamelCase(new ArrayList<>(Arrays.asList(text.trim().split("[\\s_]+"))));
  }
}
