// Stand-in for the platform enum of the same name: the field types of a designed record type.
package com.torneno.core.expr.portable.cdt;

public enum CodelessDataModelingFieldType {
  TEXT,
  LONG_TEXT,
  XL_TEXT,
  INTEGER,
  DECIMAL,
  DATE,
  DATETIME,
  BOOLEAN,
  USERNAME,
  GROUP,
  DOCUMENT,
  CHOICE_LIST
}
