// Stand-in for the platform enum of the same name: the data source errors this module meets.
package com.torneno.rdbms.datasource.helper;

public enum DataSourceErrorCode {
  BAD_CONNECTION("DS_001"),
  UNKNOWN_DATA_SOURCE("DS_002"),
  SQL_EXECUTOR_TABLE_PUBLISH_ERROR("DS_003"),
  FAILED_TO_GENERATE_DROP_SQL("DS_004"),
  FAILED_TO_GENERATE_RENAME_SQL("DS_005"),
  FAILED_TO_GENERATE_FK_CONSTRAINT_SQL("DS_006"),
  FAILED_TO_GENERATE_INDEX_SQL("DS_007"),
  METADATA_ERROR("DS_008");

  private final String code;

  DataSourceErrorCode(String code) {
    this.code = code;
  }

  @Override
  public String toString() {
    return code;
  }
}
