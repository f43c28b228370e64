// Stand-in for the platform class of the same name: makes functions callable by their Id.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.Id;

import java.util.Map;

public class FunctionSupplier {
  private final Map<Id, Function> functions;

  public FunctionSupplier(Map<Id, Function> functions) {
    this.functions = functions;
  }

  /** The function under the id, or null when this supplier has none. */
  public Function getFunction(Id id) {
    return functions.get(id);
  }

  public Map<Id, Function> getFunctions() {
    return functions;
  }
}
