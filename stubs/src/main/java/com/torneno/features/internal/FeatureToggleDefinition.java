// Stand-in for the platform class of the same name: a named feature toggle and its default.
package com.torneno.features.internal;

public class FeatureToggleDefinition {
  private final String key;
  private final boolean defaultValue;

  public FeatureToggleDefinition(String key, boolean defaultValue) {
    this.key = key;
    this.defaultValue = defaultValue;
  }
}
