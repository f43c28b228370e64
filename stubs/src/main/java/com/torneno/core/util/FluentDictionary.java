// Stand-in for the platform class of the same name: builds a Dictionary key by key, in order.
package com.torneno.core.util;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.LinkedHashMap;
import java.util.Map;

public class FluentDictionary {
  private final Map<String, Value> entries = new LinkedHashMap<>();

  public static FluentDictionary create() {
    return new FluentDictionary();
  }

  public FluentDictionary put(String key, Value value) {
    entries.put(key, value);
    return this;
  }

  public Dictionary toDictionary() {
    return new Dictionary(entries);
  }

  public Value<Dictionary> toValue() {
    return Type.DICTIONARY.valueOf(toDictionary());
  }
}
