// Stand-in for the platform enum of the same name: the database vendors.
package com.torneno.rdbms.datasource;

public enum DatabaseType {
  POSTGRESQL
}
