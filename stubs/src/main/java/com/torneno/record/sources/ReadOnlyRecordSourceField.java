// Stand-in for the platform class of the same name: a field of a record source.
package com.torneno.record.sources;

public class ReadOnlyRecordSourceField {
  private final String uuid;
  private final String sourceFieldName;

  public ReadOnlyRecordSourceField(String uuid, String sourceFieldName) {
    this.uuid = uuid;
    this.sourceFieldName = sourceFieldName;
  }

  public String getUuid() {
    return uuid;
  }

  public String getSourceFieldName() {
    return sourceFieldName;
  }
}
