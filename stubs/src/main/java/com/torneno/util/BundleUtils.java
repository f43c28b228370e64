// Stand-in for the platform class of the same name: localized text from resource bundles.
package com.torneno.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public final class BundleUtils {
  private BundleUtils() {
  }

  public static ResourceBundle getBundle(String baseName, Locale locale) {
    return ResourceBundle.getBundle(baseName, locale);
  }

  public static String getText(ResourceBundle bundle, String key) {
    return bundle.getString(key);
  }

  /** The key's text with {0}, {1}, ... replaced by the arguments. */
  public static String getText(ResourceBundle bundle, String key, Object[] arguments) {
    return new MessageFormat(bundle.getString(key), bundle.getLocale()).format(arguments);
  }
}
