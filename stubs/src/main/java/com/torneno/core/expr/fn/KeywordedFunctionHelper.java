// Stand-in for the platform class of the same name: reads a function's arguments by position (in
// declaration order) or by keyword (each argument a Type.KEYWORD value).
package com.torneno.core.expr.fn;

import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class KeywordedFunctionHelper {
  private final List<String> names;
  private final Map<String, Boolean> required;

  private KeywordedFunctionHelper(List<String> names, Map<String, Boolean> required) {
    this.names = names;
    this.required = required;
  }

  public static Builder builder() {
    return new Builder();
  }

  /** A keyword argument, as a caller passes it. */
  public static Value<Type.Keyword> keyword(String name, Value<?> value) {
    return Type.KEYWORD.valueOf(new Type.Keyword(name, value));
  }

  public KeywordedParamMap toKeywordedMap(Value[] params) throws ScriptException {
    Map<String, Value> byName = new HashMap<>();
    int position = 0;
    for (Value param : params) {
      if (param != null && param.getType() == Type.KEYWORD) {
        Type.Keyword keyword = (Type.Keyword) param.getValue();
        if (!required.containsKey(keyword.getName())) {
          throw new ScriptException("Unknown keyword: " + keyword.getName());
        }
        byName.put(keyword.getName(), keyword.getValue());
      } else {
        if (position >= names.size()) {
          throw new ScriptException("Too many parameters: expected at most " + names.size());
        }
        byName.put(names.get(position), param);
      }
      position++;
    }
    for (String name : names) {
      if (required.get(name) && !byName.containsKey(name)) {
        throw new ScriptException("Missing required parameter: " + name);
      }
    }
    return new KeywordedParamMap(byName);
  }

  public static final class Builder {
    private final List<String> names = new ArrayList<>();
    private final Map<String, Boolean> required = new LinkedHashMap<>();

    /** A parameter that must be passed, though its value may be null. */
    public Builder requiredNullable(String name) {
      names.add(name);
      required.put(name, true);
      return this;
    }

    public Builder optional(String name) {
      names.add(name);
      required.put(name, false);
      return this;
    }

    public KeywordedFunctionHelper build(Function function) {
      return new KeywordedFunctionHelper(names, required);
    }
  }

  public static final class KeywordedParamMap {
    private final Map<String, Value> values;

    KeywordedParamMap(Map<String, Value> values) {
      this.values = values;
    }

    /** The value passed under the name; null when an optional parameter was not passed. */
    public Value getValue(String name) {
      return values.get(name);
    }

    /** The Java value passed under the name, or null. */
    public Object get(String name) {
      Value value = values.get(name);
      return value == null ? null : value.getValue();
    }

    public String getString(String name) {
      Value value = values.get(name);
      return value == null || value.isNull() ? null : value.toString();
    }

    public Integer getInt(String name) {
      Value value = values.get(name);
      return value == null || value.isNull() ? null : (int) value.longValue();
    }
  }
}
