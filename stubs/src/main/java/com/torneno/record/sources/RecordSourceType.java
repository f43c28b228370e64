// Stand-in for the platform enum of the same name: where a record type's data comes from.
package com.torneno.record.sources;

public enum RecordSourceType {
  RDBMS_TABLE,
  RDBMS_VIEW,
  PROCESS_MODEL,
  WEB_SERVICE
}
