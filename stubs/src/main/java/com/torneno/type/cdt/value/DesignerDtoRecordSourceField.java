// Stand-in for the platform CDT wrapper of the same name: a custom field of a designed record type.
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Value;

import java.util.List;

public class DesignerDtoRecordSourceField extends CdtValueWrapper {

  public DesignerDtoRecordSourceField(Value value) {
    super(value);
  }

  public static List<DesignerDtoRecordSourceField> listOf(Value listValue) {
    return wrapEach(listValue, DesignerDtoRecordSourceField::new);
  }

  public String getFieldName() {
    return getString("fieldName");
  }
}
