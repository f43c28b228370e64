// Stand-in for the platform enum of the same name: only the roles this module checks.
package com.torneno.security.authz;

public enum SystemRole {
  DESIGNER("designer"),
  STUDIO_EDITORS("studio_editors"),
  CONTROL_PANEL_USERS("control_panel_users");

  private final String name;

  SystemRole(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
