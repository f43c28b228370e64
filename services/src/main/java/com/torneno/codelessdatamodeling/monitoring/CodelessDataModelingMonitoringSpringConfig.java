/*
 * Spring configuration that builds the CodelessDataModelingTracing bean from the data-source
 * helper and tracer supplied by the two imported configurations. The bean's constructor is
 * package-private, so this factory in the same package is how other code obtains it.
 */
package com.torneno.codelessdatamodeling.monitoring;

import com.torneno.datasources.AppianDataSourcesSpringConfig;
import com.torneno.rdbms.datasource.helper.DataSourceHelperService;
import com.torneno.tracing.SafeTracer;
import com.torneno.tracing.TracingSpringConfig;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({ AppianDataSourcesSpringConfig.class, TracingSpringConfig.class })
public class CodelessDataModelingMonitoringSpringConfig {

  @Bean
  public CodelessDataModelingTracing codelessDataModelingTracing(
      DataSourceHelperService dataSourceHelperService,
      SafeTracer tracer
  ) {
    return new CodelessDataModelingTracing(dataSourceHelperService, tracer);
  }

}
