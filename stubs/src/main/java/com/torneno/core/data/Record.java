// Stand-in for the platform class of the same name: a dictionary of a record type.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.Map;

public class Record extends ImmutableDictionary {
  private static final long serialVersionUID = 1L;

  private final Type<Record> type;

  public Record(Type<Record> type, Map<String, ? extends Value> fields) {
    super(fields);
    this.type = type;
  }

  public Record(Map<String, ? extends Value> fields) {
    this(Type.RECORD, fields);
  }

  public Type<Record> getType() {
    return type;
  }
}
