// Stand-in for the platform class of the same name: the current user, from the host's settings
// (user.roles, user.sysadmin); inside SpringSecurityContextHelper.runAsAdmin it is an administrator.
package com.torneno.security.auth;

import com.torneno.common.config.HostSettings;

import java.util.Set;

public class SecurityContextProvider {

  public SecurityContext get() {
    if (SpringSecurityContextHelper.isRunningAsAdmin()) {
      return new SecurityContext(Set.of(), true);
    }
    return new SecurityContext(Set.of(HostSettings.getList("user.roles")),
        Boolean.parseBoolean(HostSettings.get("user.sysadmin", "false")));
  }
}
