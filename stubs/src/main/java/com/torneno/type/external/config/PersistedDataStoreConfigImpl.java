// Stand-in for the platform class of the same name.
package com.torneno.type.external.config;

public class PersistedDataStoreConfigImpl implements DataStoreConfig {
  private String dataSourceKey;

  @Override
  public String getDataSourceKey() {
    return dataSourceKey;
  }

  @Override
  public void setDataSourceKey(String dataSourceKey) {
    this.dataSourceKey = dataSourceKey;
  }
}
