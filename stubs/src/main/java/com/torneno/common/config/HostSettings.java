// Stand-in host: the host's settings, read from host.properties; a -D system property of the same
// key wins over the file.
package com.torneno.common.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public final class HostSettings {
  private static final Properties FILE = load();

  private HostSettings() {
  }

  public static String get(String key) {
    return System.getProperty(key, FILE.getProperty(key));
  }

  public static String get(String key, String defaultValue) {
    String value = get(key);
    return value == null ? defaultValue : value;
  }

  /** The comma-separated items under the key, trimmed; none when the key is unset or blank. */
  public static String[] getList(String key) {
    String value = get(key, "").trim();
    return value.isEmpty() ? new String[0] : value.split("\\s*,\\s*");
  }

  private static Properties load() {
    Properties properties = new Properties();
    try (InputStream in = HostSettings.class.getResourceAsStream("/host.properties")) {
      if (in != null) {
        properties.load(in);
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return properties;
  }
}
