// Stand-in for the platform class of the same name: the vendor of a configured data source.
package com.torneno.rdbms.datasource;

import com.torneno.rdbms.datasource.helper.DataSourceErrorCode;
import com.torneno.rdbms.datasource.helper.DataSourceHelperException;

public final class DatabaseTypeUtils {
  private DatabaseTypeUtils() {
  }

  /** The vendor named by the data source's JDBC url; an unknown uuid or vendor is an error. */
  public static DatabaseType getDatabaseType(String dataSourceUuid) throws DataSourceHelperException {
    DataSourceDescriptor descriptor = new CompositeDataSourceProvider().getDescriptor(dataSourceUuid);
    if (descriptor == null) {
      throw new DataSourceHelperException(DataSourceErrorCode.UNKNOWN_DATA_SOURCE, "Unknown data source " + dataSourceUuid);
    }
    String url = descriptor.getUrl() == null ? "" : descriptor.getUrl();
    if (url.startsWith("jdbc:postgresql:")) {
      return DatabaseType.POSTGRESQL;
    }
    throw new DataSourceHelperException(DataSourceErrorCode.BAD_CONNECTION, "Unsupported data source url " + url);
  }
}
