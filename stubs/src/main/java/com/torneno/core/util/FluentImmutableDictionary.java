// Stand-in for the platform class of the same name: builds an ImmutableDictionary key by key.
package com.torneno.core.util;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.LinkedHashMap;
import java.util.Map;

public class FluentImmutableDictionary {
  private final Map<String, Value> entries = new LinkedHashMap<>();

  public static FluentImmutableDictionary create() {
    return new FluentImmutableDictionary();
  }

  /** Starts from the entries of an existing dictionary value; a later put replaces a key. */
  public static FluentImmutableDictionary fromExistingImmutableDictionary(Value<ImmutableDictionary> existing) {
    FluentImmutableDictionary fluent = create();
    if (!existing.isNull()) {
      fluent.entries.putAll(existing.getValue());
    }
    return fluent;
  }

  public FluentImmutableDictionary put(String key, Value value) {
    entries.put(key, value);
    return this;
  }

  public Value get(String key) {
    return entries.get(key);
  }

  public ImmutableDictionary toImmutableDictionary() {
    return ImmutableDictionary.of(entries);
  }

  public Value<ImmutableDictionary> toValue() {
    return Type.MAP.valueOf(toImmutableDictionary());
  }
}
