// Stand-in host: the common part of the CDT wrappers, which read and write the fields of the
// record value they wrap.
package com.torneno.type.cdt.value;

import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public abstract class CdtValueWrapper {
  private final Map<String, Value> fields = new LinkedHashMap<>();

  protected CdtValueWrapper(Value value) {
    if (value != null && value.getValue() instanceof Map) {
      ((Map<?, ?>) value.getValue()).forEach((k, v) -> fields.put((String) k, (Value) v));
    }
  }

  protected String getString(String field) {
    Value value = fields.get(field);
    return value == null || value.isNull() ? null : value.toString();
  }

  protected Boolean getBoolean(String field) {
    Value value = fields.get(field);
    return value == null || value.isNull() ? null : value.booleanValue();
  }

  protected Long getLong(String field) {
    Value value = fields.get(field);
    return value == null || value.isNull() ? null : value.longValue();
  }

  protected Value getField(String field) {
    return fields.get(field);
  }

  protected void setField(String field, Value value) {
    fields.put(field, value);
  }

  public Value<Record> toValue() {
    return Type.RECORD.valueOf(new Record(fields));
  }

  /** Wraps each element of a list value (an array or a collection of records); none for null. */
  protected static <W> List<W> wrapEach(Value listValue, Function<Value, W> wrap) {
    List<W> wrapped = new ArrayList<>();
    Object list = listValue == null ? null : listValue.getValue();
    Iterable<?> elements = list instanceof Object[] ? java.util.Arrays.asList((Object[]) list)
        : list instanceof Collection ? (Collection<?>) list : List.of();
    for (Object element : elements) {
      wrapped.add(wrap.apply(element instanceof Value ? (Value) element : Type.RECORD.valueOf(new Record((Map) element))));
    }
    return wrapped;
  }
}
