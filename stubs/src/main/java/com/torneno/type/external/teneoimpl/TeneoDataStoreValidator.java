// Stand-in for the platform class of the same name.
package com.torneno.type.external.teneoimpl;

import com.google.common.collect.ImmutableMap;
import com.torneno.suiteapi.common.exceptions.AppianException;

public class TeneoDataStoreValidator {
  public DdlStringAndTableMappings getSchemaCreateDdlAndTablesNoDrop() throws AppianException {
    throw new UnsupportedOperationException("TODO");
  }

  public DdlStringAndTableMappings getSchemaUpdateDdlAndTables() throws AppianException {
    throw new UnsupportedOperationException("TODO");
  }

  public static class TableMapping {
    public String getTableName() {
      throw new UnsupportedOperationException("TODO");
    }

    public PrimaryKey getPrimaryKey() {
      throw new UnsupportedOperationException("TODO");
    }

    public ImmutableMap<String, String> getColumnMapping() {
      throw new UnsupportedOperationException("TODO");
    }
  }

  public static class PrimaryKey {
    public Column getColumn(int index) {
      throw new UnsupportedOperationException("TODO");
    }
  }

  public static class Column {
    public String getName() {
      throw new UnsupportedOperationException("TODO");
    }
  }
}
