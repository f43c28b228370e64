// Stand-in for the platform's Spring config of the same name; this module takes no bean from it.
package com.torneno.features;

import org.springframework.context.annotation.Configuration;

@Configuration
public class EngFeatureTogglesSpringConfig {
}
