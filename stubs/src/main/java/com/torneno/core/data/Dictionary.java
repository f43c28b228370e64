// Stand-in for the platform class of the same name: an ordered, unmodifiable map of Values.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Dictionary extends AbstractMap<String, Value> implements Serializable {
  private static final long serialVersionUID = 1L;

  private final Map<String, Value> entries;

  public Dictionary(Map<String, ? extends Value> entries) {
    this.entries = Collections.unmodifiableMap(new LinkedHashMap<>(entries));
  }

  @Override
  public Set<Entry<String, Value>> entrySet() {
    return entries.entrySet();
  }

  /** The value under the key, or null when there is none. */
  public Value getValue(String key) {
    return entries.get(key);
  }

  public String[] getKeys() {
    return entries.keySet().toArray(new String[0]);
  }
}
