// Stand-in for the platform class of the same name: a generated script and its table mappings.
package com.torneno.type.external.teneoimpl;

import java.util.List;

public class DdlStringAndTableMappings {
  public List<TeneoDataStoreValidator.TableMapping> getTableMappings() {
    throw new UnsupportedOperationException("TODO");
  }

  public void addSqlStatement(SqlActionType actionType, String sql) {
    throw new UnsupportedOperationException("TODO");
  }

  public String getDdlString() {
    throw new UnsupportedOperationException("TODO");
  }
}
