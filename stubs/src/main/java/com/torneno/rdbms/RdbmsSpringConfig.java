// Stand-in for the platform's Spring config of the same name.
package com.torneno.rdbms;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RdbmsSpringConfig {

  @Bean
  public SqlTypeToRecordSourceConverter sqlTypeToRecordSourceConverter() {
    return new SqlTypeToRecordSourceConverter();
  }
}
