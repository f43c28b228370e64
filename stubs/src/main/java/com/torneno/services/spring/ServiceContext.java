// Stand-in for the platform class of the same name: the current user's locale.
package com.torneno.services.spring;

import java.util.Locale;

public class ServiceContext {
  private final Locale locale;

  public ServiceContext(Locale locale) {
    this.locale = locale;
  }

  public Locale getLocale() {
    return locale;
  }
}
