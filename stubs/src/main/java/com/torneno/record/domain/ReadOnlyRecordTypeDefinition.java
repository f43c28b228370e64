// Stand-in for the platform class of the same name: a record type definition.
package com.torneno.record.domain;

import com.torneno.record.sources.ReadOnlyRecordSource;

public class ReadOnlyRecordTypeDefinition {
  private final String uuid;
  private final ReadOnlyRecordSource sourceConfiguration;

  public ReadOnlyRecordTypeDefinition(String uuid, ReadOnlyRecordSource sourceConfiguration) {
    this.uuid = uuid;
    this.sourceConfiguration = sourceConfiguration;
  }

  public String getUuid() {
    return uuid;
  }

  public ReadOnlyRecordSource getSourceConfiguration() {
    return sourceConfiguration;
  }
}
