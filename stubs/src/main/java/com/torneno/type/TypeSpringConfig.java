// Stand-in for the platform's Spring config of the same name.
package com.torneno.type;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class TypeSpringConfig {

  @Bean
  public ExtendedTypeService extendedTypeService() {
    return new ExtendedTypeService();
  }
}
