// Stand-in for the platform class of the same name: the data sources in the host's settings.
// dataSources lists their uuids; for each uuid u, dataSource.u.url, dataSource.u.user and
// dataSource.u.password.
package com.torneno.rdbms.datasource;

import com.torneno.common.config.HostSettings;

import java.util.ArrayList;
import java.util.List;

public class CompositeDataSourceProvider implements DataSourceProvider {

  @Override
  public List<DataSourceDescriptor> getDescriptors() {
    List<DataSourceDescriptor> descriptors = new ArrayList<>();
    for (String uuid : HostSettings.getList("dataSources")) {
      String prefix = "dataSource." + uuid + ".";
      descriptors.add(new DataSourceDescriptor(uuid, HostSettings.get(prefix + "url"),
          HostSettings.get(prefix + "user"), HostSettings.get(prefix + "password")));
    }
    return descriptors;
  }

  /** The data source with the uuid, or null. */
  public DataSourceDescriptor getDescriptor(String uuid) {
    return getDescriptors().stream().filter(d -> d.getUuid().equals(uuid)).findFirst().orElse(null);
  }
}
