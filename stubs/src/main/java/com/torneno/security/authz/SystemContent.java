// Stand-in for the platform enum of the same name: the system content this module uses.
package com.torneno.security.authz;

public enum SystemContent {
  DDL_CODELESS_DATA_MODELING_FOLDER("SYSTEM_CODELESS_DATA_MODELING_DDL_FOLDER", "Codeless Data Modeling DDL");

  private final String contentUuid;
  private final String name;

  SystemContent(String contentUuid, String name) {
    this.contentUuid = contentUuid;
    this.name = name;
  }

  public String getContentUuid() {
    return contentUuid;
  }

  public String getName() {
    return name;
  }
}
