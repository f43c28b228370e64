// Stand-in for the platform class of the same name: a typed expression value.
package com.torneno.core.expr.portable;

import java.io.Serializable;

public class Value<T> implements Serializable {
  private static final long serialVersionUID = 1L;

  public static final Value<Boolean> TRUE = new Value<>(Type.BOOLEAN, Boolean.TRUE);
  public static final Value<Boolean> FALSE = new Value<>(Type.BOOLEAN, Boolean.FALSE);

  private final Type<T> type;
  private final T value;

  Value(Type<T> type, T value) {
    this.type = type;
    this.value = value;
  }

  public Type<T> getType() {
    return type;
  }

  public T getValue() {
    return value;
  }

  public boolean isNull() {
    return value == null;
  }

  public long longValue() {
    if (value instanceof Number) {
      return ((Number) value).longValue();
    }
    if (value instanceof Boolean) {
      return ((Boolean) value) ? 1L : 0L;
    }
    return value == null ? 0L : Long.parseLong(value.toString().trim());
  }

  public boolean booleanValue() {
    if (value instanceof Boolean) {
      return (Boolean) value;
    }
    if (value instanceof Number) {
      return ((Number) value).longValue() != 0;
    }
    return value != null && Boolean.parseBoolean(value.toString().trim());
  }

  /** The plain text of the value: "" for a null value. */
  @Override
  public String toString() {
    return value == null ? "" : value.toString();
  }
}
