// Stand-in for the platform class of the same name: the expression types this module uses.
package com.torneno.core.expr.portable;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.data.Record;
import com.torneno.type.AppianTypeLong;

import java.io.Serializable;

public class Type<T> implements Serializable {
  private static final long serialVersionUID = 1L;

  public static final Type<String> STRING = new Type<>("Text", AppianTypeLong.STRING);
  public static final Type<Integer> INTEGER = new Type<>("Integer", AppianTypeLong.INTEGER);
  public static final Type<Double> DOUBLE = new Type<>("Decimal", AppianTypeLong.DOUBLE);
  public static final Type<Boolean> BOOLEAN = new Type<>("Boolean", AppianTypeLong.BOOLEAN);
  public static final Type<Object> NULL = new Type<>("Null", AppianTypeLong.NULL);
  public static final Type<Record> RECORD = new Type<>("Record", AppianTypeLong.RECORD);
  public static final Type<ImmutableDictionary> MAP = new Type<>("Map", AppianTypeLong.MAP);
  public static final Type<Dictionary> DICTIONARY = new Type<>("Dictionary", AppianTypeLong.DICTIONARY);
  public static final Type<Integer> CONTENT_DOCUMENT = new Type<>("Document", AppianTypeLong.CONTENT_DOCUMENT);
  public static final Type<Dictionary[]> LIST_OF_DICTIONARY = new Type<>("List of Dictionary", AppianTypeLong.LIST_OF_DICTIONARY);
  public static final Type<Integer[]> LIST_OF_INTEGER = new Type<>("List of Integer", AppianTypeLong.LIST_OF_INTEGER);
  public static final Type<String[]> LIST_OF_STRING = new Type<>("List of Text", AppianTypeLong.LIST_OF_STRING);
  public static final Type<Object[]> LIST_OF_VARIANT = new Type<>("List of Variant", AppianTypeLong.LIST_OF_VARIANT);
  /** A keyword argument of a function call: the value holds the keyword and its argument. */
  public static final Type<Keyword> KEYWORD = new Type<>("Keyword", AppianTypeLong.KEYWORD);

  private final String name;
  private final Long typeId;

  public Type(String name, Long typeId) {
    this.name = name;
    this.typeId = typeId;
  }

  public Long getTypeId() {
    return typeId;
  }

  public Value<T> valueOf(T value) {
    return new Value<>(this, value);
  }

  public Value<T> nullValue() {
    return new Value<>(this, null);
  }

  public static Value<Boolean> getBooleanValue(Boolean value) {
    return value == null ? BOOLEAN.nullValue() : (value ? Value.TRUE : Value.FALSE);
  }

  @Override
  public String toString() {
    return name;
  }

  /** A keyword argument: its name and the value passed under it. */
  public static final class Keyword implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String name;
    private final Value<?> value;

    public Keyword(String name, Value<?> value) {
      this.name = name;
      this.value = value;
    }

    public String getName() {
      return name;
    }

    public Value<?> getValue() {
      return value;
    }
  }
}
