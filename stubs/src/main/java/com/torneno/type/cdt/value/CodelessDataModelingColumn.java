// Stand-in for the platform CDT wrapper of the same name: a column of a designed record type.
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.CodelessDataModelingFieldType;

import java.util.List;

public class CodelessDataModelingColumn extends CdtValueWrapper {

  public CodelessDataModelingColumn(Value value) {
    super(value);
  }

  public static List<CodelessDataModelingColumn> listOf(Value listValue) {
    return wrapEach(listValue, CodelessDataModelingColumn::new);
  }

  public String getUuid() {
    return getString("uuid");
  }

  public String getColumnName() {
    return getString("columnName");
  }

  public void setColumnName(String columnName) {
    setField("columnName", Type.STRING.valueOf(columnName));
  }

  public String getRecordFieldName() {
    return getString("recordFieldName");
  }

  public CodelessDataModelingFieldType getFieldType() {
    String fieldType = getString("fieldType");
    return fieldType == null ? null : CodelessDataModelingFieldType.valueOf(fieldType);
  }

  public Long getLength() {
    return getLong("length");
  }

  public Boolean isIsUnique() {
    return getBoolean("isUnique");
  }

  /** Whether the column is already in the database table; false when unset. */
  public boolean isIsExisting() {
    return Boolean.TRUE.equals(getBoolean("isExisting"));
  }

  public Boolean isIsRollingSyncIndex() {
    return getBoolean("isRollingSyncIndex");
  }
}
