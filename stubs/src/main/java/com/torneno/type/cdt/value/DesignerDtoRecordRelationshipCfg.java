// Stand-in for the platform CDT wrapper of the same name: a relationship of a designed record type.
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Value;

import java.util.List;

public class DesignerDtoRecordRelationshipCfg extends CdtValueWrapper {

  public DesignerDtoRecordRelationshipCfg(Value value) {
    super(value);
  }

  public static List<DesignerDtoRecordRelationshipCfg> listOf(Value listValue) {
    return wrapEach(listValue, DesignerDtoRecordRelationshipCfg::new);
  }

  public String getName() {
    return getString("name");
  }

  /** The text of a RelationshipType, e.g. "MANY_TO_ONE". */
  public String getRelationshipType() {
    return getString("relationshipType");
  }

  public String getSourceRecordTypeFieldUuid() {
    return getString("sourceRecordTypeFieldUuid");
  }

  public String getTargetRecordTypeUuid() {
    return getString("targetRecordTypeUuid");
  }

  public String getTargetRecordTypeFieldUuid() {
    return getString("targetRecordTypeFieldUuid");
  }
}
