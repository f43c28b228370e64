// Stand-in for the platform class of the same name: the result dictionary of a reaction.
package com.torneno.object.action;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.util.FluentImmutableDictionary;

public final class ReturnDictionary {
  private ReturnDictionary() {
  }

  /** success true and the value, with the other keys that a failure result carries left empty. */
  public static Value<ImmutableDictionary> returnSuccessMap(Value value) {
    return FluentImmutableDictionary.create()
        .put("success", Value.TRUE)
        .put("value", value)
        .put("error", Type.STRING.nullValue())
        .put("errorCode", Type.STRING.nullValue())
        .put("rootCauseError", Type.STRING.nullValue())
        .put("rootCauseErrorCode", Type.STRING.nullValue())
        .put("vendorErrorCode", Type.INTEGER.nullValue())
        .put("generateSqlFailure", Value.FALSE)
        .put("publishSqlFailure", Value.FALSE)
        .put("combineSqlFailure", Value.FALSE)
        .put("hasPartialFailure", Value.FALSE)
        .toValue();
  }
}
