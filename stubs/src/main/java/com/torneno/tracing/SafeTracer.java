// Stand-in for the platform class of the same name: spans with string tags, logged when they end.
package com.torneno.tracing;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SafeTracer {
  private static final Logger LOG = LoggerFactory.getLogger(SafeTracer.class);

  private final ThreadLocal<Deque<Span>> spans = ThreadLocal.withInitial(ArrayDeque::new);
  private volatile Span lastFinished;

  public Span startSpan(String name) {
    Span span = new Span(name);
    spans.get().push(span);
    return span;
  }

  /** The innermost open span of this thread, or null. */
  public Span activeSpan() {
    return spans.get().peek();
  }

  public void finish(Span span) {
    spans.get().remove(span);
    lastFinished = span;
    LOG.info("span {} tags {}", span.getName(), span.getTags());
  }

  /** The span that finished last, on any thread. */
  public Span getLastFinishedSpan() {
    return lastFinished;
  }

  public static final class Span {
    private final String name;
    private final Map<String, String> tags = new LinkedHashMap<>();

    Span(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }

    public synchronized void setTag(String key, String value) {
      tags.put(key, value);
    }

    public synchronized Map<String, String> getTags() {
      return new LinkedHashMap<>(tags);
    }
  }
}
