// Stand-in for the platform interface of the same name: which data source a data store uses.
package com.torneno.type.external.config;

public interface DataStoreConfig {
  String getDataSourceKey();

  void setDataSourceKey(String dataSourceKey);
}
