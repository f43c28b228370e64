// Stand-in for the platform enum of the same name: the namespaces of function ids.
package com.torneno.core.expr;

public enum Domain {
  SYS
}
