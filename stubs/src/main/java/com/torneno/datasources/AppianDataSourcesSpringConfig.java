// Stand-in for the platform's Spring config of the same name: the data source helper.
package com.torneno.datasources;

import com.torneno.rdbms.datasource.CompositeDataSourceProvider;
import com.torneno.rdbms.datasource.DataSourceProviderSpringConfig;
import com.torneno.rdbms.datasource.helper.DataSourceHelperService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import(DataSourceProviderSpringConfig.class)
public class AppianDataSourcesSpringConfig {

  @Bean
  public DataSourceHelperService dataSourceHelperService(CompositeDataSourceProvider compositeDataSourceProvider) {
    return new DataSourceHelperService(compositeDataSourceProvider);
  }
}
