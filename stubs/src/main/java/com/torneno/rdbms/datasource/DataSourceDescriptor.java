// Stand-in for the platform class of the same name: a configured data source.
package com.torneno.rdbms.datasource;

public class DataSourceDescriptor {
  private final String uuid;
  private final String url;
  private final String user;
  private final String password;

  public DataSourceDescriptor(String uuid, String url, String user, String password) {
    this.uuid = uuid;
    this.url = url;
    this.user = user;
    this.password = password;
  }

  public String getUuid() {
    return uuid;
  }

  public String getUrl() {
    return url;
  }

  public String getUser() {
    return user;
  }

  public String getPassword() {
    return password;
  }
}
