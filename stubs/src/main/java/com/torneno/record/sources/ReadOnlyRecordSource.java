// Stand-in for the platform class of the same name: a record type's source configuration.
package com.torneno.record.sources;

import java.util.List;

public class ReadOnlyRecordSource {
  private final RecordSourceType sourceType;
  private final String sourceUuid;
  private final List<ReadOnlyRecordSourceField> fields;

  public ReadOnlyRecordSource(RecordSourceType sourceType, String sourceUuid, List<ReadOnlyRecordSourceField> fields) {
    this.sourceType = sourceType;
    this.sourceUuid = sourceUuid;
    this.fields = fields;
  }

  public RecordSourceType getSourceType() {
    return sourceType;
  }

  /** For an RDBMS table, "table@datasourceUuid". */
  public String getSourceUuid() {
    return sourceUuid;
  }

  public List<ReadOnlyRecordSourceField> getSourceAndCustomFieldsReadOnly() {
    return fields;
  }
}
