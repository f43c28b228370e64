package com.torneno.codelessdatamodeling;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.fn.KeywordedFunctionHelper;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.knowledge.Document;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.ApplicationContext;

/** Builds argument values and calls functions the way the tests need them. */
public final class TestValues {
  private TestValues() {
  }

  /** A Value stays; a String is Text, an Integer an Integer, a Boolean a Boolean, a Record[] a list. */
  public static Value value(Object o) {
    return o instanceof Value ? (Value) o : o instanceof Record[] ? Type.LIST_OF_DICTIONARY.valueOf((Record[]) o)
        : o instanceof Integer ? Type.INTEGER.valueOf((Integer) o) : o instanceof Boolean ? Type.getBooleanValue((Boolean) o)
        : Type.STRING.valueOf((String) o);
  }

  /** A record of field name, value, ... */
  public static Record rec(Object... namesAndValues) {
    Map<String, Value> fields = new LinkedHashMap<>();
    for (int i = 0; i < namesAndValues.length; i += 2) {
      fields.put((String) namesAndValues[i], value(namesAndValues[i + 1]));
    }
    return new Record(fields);
  }

  /** Calls the function with keyword args: name, value, name, value, ... and gives the Java result. */
  public static Object call(ApplicationContext context, String name, Object... keywordsAndValues) throws Exception {
    Value[] params = new Value[keywordsAndValues.length / 2];
    for (int i = 0; i < params.length; i++) {
      params[i] = KeywordedFunctionHelper.keyword((String) keywordsAndValues[2 * i], value(keywordsAndValues[2 * i + 1]));
    }
    return context.getBean(FunctionSupplier.class).getFunctions().get(new Id(Domain.SYS, name))
        .eval(new EvalPath(), params, new AppianScriptContext()).getValue();
  }

  /** The stored document under the id. */
  public static Document document(ApplicationContext context, Value<?> documentId) throws Exception {
    return context.getBean(LegacyServiceProvider.class).getExtendedContentService()
        .download(((Number) documentId.getValue()).longValue(), ContentConstants.VERSION_CURRENT, false)[0];
  }

  /** The stored document's contents as UTF-8 text. */
  public static String text(ApplicationContext context, Value<?> documentId) throws Exception {
    return new String(document(context, documentId).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
  }

  /** The reaction with the key, found among the ReactionFunction beans as the platform finds it. */
  public static ReactionFunction reaction(ApplicationContext context, String key) {
    return context.getBeansOfType(ReactionFunction.class).values().stream().filter(r -> key.equals(r.getKey())).findFirst()
        .orElseThrow(() -> new AssertionError("No reaction " + key));
  }
}
