/*
 * Supplies the cleanup task's timer period and maximum document age from a resource bundle, with
 * fixed defaults in milliseconds.
 */
package com.torneno.codelessdatamodeling.ddl;

import com.torneno.common.config.AbstractConfiguration;
import com.atlassian.core.util.DateUtils;

import java.util.concurrent.TimeUnit;

public class DdlDocumentFolderConfiguration extends AbstractConfiguration {

  private static final String RESOURCE_BUNDLE = "conf.codelessDataModelingDdl.folder";

  public DdlDocumentFolderConfiguration() {
    super(RESOURCE_BUNDLE, false);
  }

  public Long getCleanupIntervalTimeMs() {
    // Falls back to 86,400,000 ms, one day.
    return this.getDuration("cleanupInterval", DateUtils.Duration.HOUR, TimeUnit.DAYS.toMillis(1));
  }

  public Long getMaxDocumentAge() {
    // Falls back to 2,592,000,000 ms, thirty days.
    return this.getDuration("maxDocumentAge", DateUtils.Duration.HOUR, TimeUnit.DAYS.toMillis(30));
  }
}
