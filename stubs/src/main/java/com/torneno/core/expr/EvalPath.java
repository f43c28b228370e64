// Stand-in for the platform class of the same name: where in an expression a call is evaluated.
package com.torneno.core.expr;

public class EvalPath {
}
