// Stand-in for the platform enum of the same name: the kinds of statements in a generated script.
package com.torneno.type.external.teneoimpl;

public enum SqlActionType {
  INSERT,
  UPDATE,
  DELETE,
  RENAME,
  FK_CONSTRAINT,
  CREATE_INDEX,
  TRUNCATION_COMMENT
}
