// Stand-in for the platform's PostgreSQL vendor helper: the column types of record field types.
package com.torneno.rdbms.datasource.helper;

import java.sql.JDBCType;
import java.util.Map;

public class PostgreSqlVendorHelper extends DataSourceVendorHelper {
  /** The longest VARCHAR that PostgreSQL allows, reported as the length of an XL_TEXT (TEXT) column. */
  static final int XL_TEXT_LENGTH = 10485760;

  private static final Map<String, JDBCType> FIELD_TYPE_MAPPING = Map.ofEntries(
      Map.entry("TEXT", JDBCType.VARCHAR),
      Map.entry("LONG_TEXT", JDBCType.VARCHAR),
      Map.entry("XL_TEXT", JDBCType.LONGVARCHAR),
      Map.entry("INTEGER", JDBCType.INTEGER),
      Map.entry("DECIMAL", JDBCType.DOUBLE),
      Map.entry("DATE", JDBCType.DATE),
      Map.entry("DATETIME", JDBCType.TIMESTAMP),
      Map.entry("BOOLEAN", JDBCType.BOOLEAN),
      Map.entry("USERNAME", JDBCType.VARCHAR),
      Map.entry("GROUP", JDBCType.INTEGER),
      Map.entry("DOCUMENT", JDBCType.INTEGER),
      Map.entry("CHOICE_LIST", JDBCType.INTEGER));

  @Override
  public Map<String, JDBCType> getFieldTypeMapping() {
    return FIELD_TYPE_MAPPING;
  }

  @Override
  public Integer getSourceLengthForXLTextField() {
    return XL_TEXT_LENGTH;
  }

  @Override
  public String getXsdColumnAnnotationForXLTextField() {
    return "TEXT";
  }
}
