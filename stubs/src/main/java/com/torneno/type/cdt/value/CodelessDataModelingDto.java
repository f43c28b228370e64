// Stand-in for the platform CDT wrapper of the same name: a record type as designed in the
// designer, with its columns, relationships and custom fields.
package com.torneno.type.cdt.value;

import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.List;

public class CodelessDataModelingDto extends CdtValueWrapper {
  private List<CodelessDataModelingColumn> columns;
  private final List<DesignerDtoRecordRelationshipCfg> relationships;
  private final List<DesignerDtoRecordSourceField> customFields;

  public CodelessDataModelingDto(Value value) {
    super(value);
    this.columns = CodelessDataModelingColumn.listOf(getField("columns"));
    this.relationships = DesignerDtoRecordRelationshipCfg.listOf(getField("relationships"));
    this.customFields = DesignerDtoRecordSourceField.listOf(getField("customFields"));
  }

  public List<CodelessDataModelingColumn> getColumns() {
    return columns;
  }

  public void setColumns(List<CodelessDataModelingColumn> columns) {
    this.columns = columns;
    setField("columns", Type.LIST_OF_VARIANT.valueOf(columns.stream().map(CdtValueWrapper::toValue).map(Value::getValue).toArray(Record[]::new)));
  }

  public List<DesignerDtoRecordRelationshipCfg> getRelationships() {
    return relationships;
  }

  public List<DesignerDtoRecordSourceField> getCustomFields() {
    return customFields;
  }

  public String getDatasourceUuid() {
    return getString("datasourceUuid");
  }

  public String getTableName() {
    return getString("tableName");
  }

  public String getPkColumnUuid() {
    return getString("pkColumnUuid");
  }
}
