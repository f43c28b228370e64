// Stand-in for the platform class of the same name.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;

import java.util.Map;

public class ImmutableDictionary extends Dictionary {
  private static final long serialVersionUID = 1L;

  public ImmutableDictionary(Map<String, ? extends Value> entries) {
    super(entries);
  }

  public static ImmutableDictionary of(Map<String, ? extends Value> entries) {
    return new ImmutableDictionary(entries);
  }
}
