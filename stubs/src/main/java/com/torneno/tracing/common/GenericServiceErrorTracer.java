// Stand-in for the platform class of the same name: runs work in a span, turns its exception into
// the error function's result and counts it.
package com.torneno.tracing.common;

import com.torneno.tracing.SafeTracer;
import com.torneno.tracing.allow.AllowedStringTags;

import java.util.function.Function;

import io.micrometer.core.instrument.Counter;
import io.micrometer.core.instrument.simple.SimpleMeterRegistry;

public class GenericServiceErrorTracer {
  private final SafeTracer safeTracer;
  private final AllowedStringTags featureTag;
  private final String spanName;
  private final Counter errorCounter;

  @FunctionalInterface
  public interface ThrowingSupplier<T, E extends Exception> {
    T get() throws E;
  }

  protected GenericServiceErrorTracer(SafeTracer safeTracer, AllowedStringTags featureTag, String subsystem,
      String spanName, String errorName, String errorHelp) {
    this.safeTracer = safeTracer;
    this.featureTag = featureTag;
    this.spanName = spanName;
    this.errorCounter = Counter.builder(subsystem + "_" + errorName).description(errorHelp).register(new SimpleMeterRegistry());
  }

  protected <T> T trace(String feature, ThrowingSupplier<T, Exception> toWrap, Function<Exception, T> errorFn) {
    SafeTracer.Span span = safeTracer.startSpan(spanName);
    span.setTag(featureTag.name(), feature);
    try {
      return toWrap.get();
    } catch (Exception e) {
      incrementErrorCounter();
      return errorFn.apply(e);
    } finally {
      safeTracer.finish(span);
    }
  }

  /** Tags the current span; without one, nothing is tagged. */
  public void setTag(AllowedStringTags tag, String value) {
    SafeTracer.Span span = safeTracer.activeSpan();
    if (span != null) {
      span.setTag(tag.name(), value);
    }
  }

  public void incrementErrorCounter() {
    errorCounter.increment();
  }

  public double getErrorCount() {
    return errorCounter.count();
  }
}
