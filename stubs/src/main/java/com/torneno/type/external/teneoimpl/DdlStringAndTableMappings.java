// Stand-in for the platform class of the same name: a generated script and its table mappings.
package com.torneno.type.external.teneoimpl;

import java.util.ArrayList;
import java.util.List;

public class DdlStringAndTableMappings {
  private final List<TeneoDataStoreValidator.TableMapping> tableMappings;
  private final List<String> scripts = new ArrayList<>();

  public DdlStringAndTableMappings(List<TeneoDataStoreValidator.TableMapping> tableMappings, String ddl) {
    this.tableMappings = tableMappings;
    scripts.add(ddl);
  }

  public List<TeneoDataStoreValidator.TableMapping> getTableMappings() {
    return tableMappings;
  }

  /** Appends a script (one or more statements, or a comment) after those already held. */
  public void addSqlStatement(SqlActionType actionType, String sql) {
    scripts.add(sql);
  }

  /** The table DDL and the added scripts in order, each on lines of its own; "" when there is none. */
  public String getDdlString() {
    StringBuilder ddl = new StringBuilder();
    for (String script : scripts) {
      if (script != null && !script.isBlank()) {
        ddl.append(script).append(script.endsWith("\n") ? "" : "\n");
      }
    }
    return ddl.toString();
  }
}
