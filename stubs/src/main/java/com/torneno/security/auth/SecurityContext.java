// Stand-in for the platform class of the same name: the current user's roles.
package com.torneno.security.auth;

import java.util.Set;

public class SecurityContext {
  private final Set<String> roles;
  private final boolean sysAdmin;

  public SecurityContext(Set<String> roles, boolean sysAdmin) {
    this.roles = roles;
    this.sysAdmin = sysAdmin;
  }

  public Set<String> getRoles() {
    return roles;
  }

  public boolean isSysAdmin() {
    return sysAdmin;
  }
}
