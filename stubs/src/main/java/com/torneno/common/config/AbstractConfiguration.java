// Stand-in for the platform class of the same name: settings read from a resource bundle.
package com.torneno.common.config;

import com.atlassian.core.util.DateUtils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class AbstractConfiguration {
  private final ResourceBundle bundle;

  /**
   * @param resourceBundle the bundle's base name; when it is missing every key takes its default
   * @param required not kept: the module asks for an optional bundle only
   */
  protected AbstractConfiguration(String resourceBundle, boolean required) {
    ResourceBundle found = null;
    try {
      found = ResourceBundle.getBundle(resourceBundle);
    } catch (MissingResourceException e) {
      // No bundle: every key takes its default.
    }
    this.bundle = found;
  }

  /** The key's number of units in milliseconds, or the default (already in ms) when it is unset. */
  protected Long getDuration(String key, DateUtils.Duration unit, long defaultMs) {
    if (bundle == null || !bundle.containsKey(key) || bundle.getString(key).trim().isEmpty()) {
      return defaultMs;
    }
    return (long) (Double.parseDouble(bundle.getString(key).trim()) * unit.getMilliseconds());
  }
}
