// Stand-in for the platform class of the same name.
package com.torneno.type.external.teneoimpl;

import com.torneno.type.external.config.DataStoreConfig;

import java.util.Properties;

import org.eclipse.emf.ecore.EPackage;

public final class TeneoDataStoreFactory {
  private TeneoDataStoreFactory() {
  }

  public static TeneoDataStoreValidator getDataStoreValidator(DataStoreConfig config, EPackage.Registry registry,
      Properties databaseProperties) {
    throw new UnsupportedOperationException("TODO");
  }
}
