// Stand-in for the platform class of the same name: the user's locale from the host's settings
// (user.locale, a language tag).
package com.torneno.services.spring;

import com.torneno.common.config.HostSettings;

import java.util.Locale;

public class ServiceContextProvider {

  public ServiceContext get() {
    return new ServiceContext(Locale.forLanguageTag(HostSettings.get("user.locale", "en-US").replace('_', '-')));
  }
}
