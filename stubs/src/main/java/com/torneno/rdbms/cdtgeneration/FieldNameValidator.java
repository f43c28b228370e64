// Stand-in for the platform class of the same name: the limit on a record field name's length.
package com.torneno.rdbms.cdtgeneration;

public final class FieldNameValidator {
  public static final int MAX_FIELD_NAME_LENGTH = 50;

  private FieldNameValidator() {
  }

  public static boolean isValidLength(String fieldName) {
    return fieldName != null && fieldName.length() <= MAX_FIELD_NAME_LENGTH;
  }
}
