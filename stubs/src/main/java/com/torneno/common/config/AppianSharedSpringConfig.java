// Stand-in for the platform's Spring config of the same name: the record type definitions.
package com.torneno.common.config;

import com.torneno.record.service.RecordTypeDefinitionService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AppianSharedSpringConfig {

  @Bean
  public RecordTypeDefinitionService recordTypeDefinitionService() {
    return new RecordTypeDefinitionService();
  }
}
