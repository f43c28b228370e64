// Stand-in for the platform's Spring config of the same name: the content service and the
// user's contexts.
package com.torneno.common.config;

import com.torneno.content.InMemoryContentService;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.services.spring.ServiceContextProvider;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AppianLegacyServicesSpringConfig {

  @Bean
  public LegacyServiceProvider legacyServiceProvider() {
    return new LegacyServiceProvider(new InMemoryContentService());
  }

  @Bean
  public SecurityContextProvider securityContextProvider() {
    return new SecurityContextProvider();
  }

  @Bean
  public ServiceContextProvider serviceContextProvider() {
    return new ServiceContextProvider();
  }
}
