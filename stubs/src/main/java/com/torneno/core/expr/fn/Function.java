// Stand-in for the platform class of the same name: an expression function.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Value;

import java.io.Serializable;

public abstract class Function implements Serializable {
  private static final long serialVersionUID = 1L;

  public abstract Value eval(EvalPath evalPath, Value[] params, AppianScriptContext context) throws ScriptException;
}
