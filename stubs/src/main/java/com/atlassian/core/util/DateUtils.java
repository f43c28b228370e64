// Stand-in for the library class of the same name (no registry here serves it): only the
// durations this module uses.
package com.atlassian.core.util;

public final class DateUtils {
  private DateUtils() {
  }

  public enum Duration {
    HOUR(60 * 60 * 1000L);

    private final long milliseconds;

    Duration(long milliseconds) {
      this.milliseconds = milliseconds;
    }

    public long getMilliseconds() {
      return milliseconds;
    }
  }
}
