// Stand-in for the platform interface of the same name.
package com.torneno.rdbms.datasource;

import java.util.List;

public interface DataSourceProvider {
  List<DataSourceDescriptor> getDescriptors();
}
