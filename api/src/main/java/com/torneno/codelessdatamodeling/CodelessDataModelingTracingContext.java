/*
 * Fixed set of tracing contexts, one per feature; the private constructor means only the three
 * constants exist, so callers can compare instances by reference.
 */
package com.torneno.codelessdatamodeling;

public final class CodelessDataModelingTracingContext {

  public static enum Feature {
    CDM_CREATE,
    CDM_UPDATE,
    RECORD_EVENTS
  }

  public static final CodelessDataModelingTracingContext CDM_CREATE = new CodelessDataModelingTracingContext(Feature.CDM_CREATE);
  public static final CodelessDataModelingTracingContext CDM_UPDATE = new CodelessDataModelingTracingContext(Feature.CDM_UPDATE);
  public static final CodelessDataModelingTracingContext RECORD_EVENTS = new CodelessDataModelingTracingContext(Feature.RECORD_EVENTS);

  private final Feature feature;

  private CodelessDataModelingTracingContext(Feature feature) {
    this.feature = feature;
  }

  public Feature getFeature() {
    return feature;
  }
}
