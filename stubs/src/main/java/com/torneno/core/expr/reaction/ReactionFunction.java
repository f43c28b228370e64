// Stand-in for the platform interface of the same name: a reaction activated by its key.
package com.torneno.core.expr.reaction;

import com.torneno.core.expr.portable.Value;

public interface ReactionFunction {
  String getKey();

  Value activate(Value[] args);
}
