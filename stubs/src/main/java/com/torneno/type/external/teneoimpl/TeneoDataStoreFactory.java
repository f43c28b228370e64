// Stand-in for the platform class of the same name.
package com.torneno.type.external.teneoimpl;

import com.torneno.rdbms.datasource.CompositeDataSourceProvider;
import com.torneno.rdbms.datasource.helper.DataSourceHelperService;
import com.torneno.type.external.config.DataStoreConfig;

import java.util.Properties;

import org.eclipse.emf.ecore.EPackage;

public final class TeneoDataStoreFactory {
  private TeneoDataStoreFactory() {
  }

  /** A validator of the registry's annotated classes against the config's data source. */
  public static TeneoDataStoreValidator getDataStoreValidator(DataStoreConfig config, EPackage.Registry registry,
      Properties databaseProperties) {
    return new TeneoDataStoreValidator(registry, databaseProperties,
        new DataSourceHelperService(new CompositeDataSourceProvider()), config.getDataSourceKey());
  }
}
