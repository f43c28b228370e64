// Stand-in for the platform class of the same name: vendor facts for record field types.
package com.torneno.rdbms.datasource.helper;

import java.sql.JDBCType;
import java.util.Map;

public abstract class DataSourceVendorHelper {

  /** Record field type name (TEXT, XL_TEXT, INTEGER, ...) to the JDBC type of its column. */
  public abstract Map<String, JDBCType> getFieldTypeMapping();

  /** The length that an XL_TEXT column gets. */
  public abstract Integer getSourceLengthForXLTextField();

  /** The column definition of an XL_TEXT column. */
  public abstract String getXsdColumnAnnotationForXLTextField();
}
