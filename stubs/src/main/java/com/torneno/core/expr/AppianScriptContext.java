// Stand-in for the platform class of the same name: the context an expression is evaluated in.
package com.torneno.core.expr;

public class AppianScriptContext {
}
