// Stand-in for the platform class of the same name: a function id, a domain and a name.
package com.torneno.core.expr;

import java.io.Serializable;
import java.util.Objects;

public final class Id implements Serializable {
  private static final long serialVersionUID = 1L;

  private final Domain domain;
  private final String name;

  public Id(Domain domain, String name) {
    this.domain = domain;
    this.name = name;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Id && ((Id) o).domain == domain && Objects.equals(((Id) o).name, name);
  }

  @Override
  public int hashCode() {
    return Objects.hash(domain, name);
  }
}
