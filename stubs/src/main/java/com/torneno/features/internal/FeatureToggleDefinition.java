// Stand-in for the platform class of the same name: a named feature toggle and its default.
package com.torneno.features.internal;

public class FeatureToggleDefinition {

  /** Nothing here reads toggles, so neither the key nor the default is kept. */
  public FeatureToggleDefinition(String key, boolean defaultValue) {
  }
}
