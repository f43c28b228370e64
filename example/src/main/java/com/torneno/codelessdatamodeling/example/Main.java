/*
 * Runs the module outside the platform as a JSON interpreter over standard input. main builds the
 * Spring context, starts each enabled clean-up task on a timer, and gathers function beans by Id
 * and reaction beans by key. Each non-blank input line then goes to call. call picks a function, a
 * reaction or the composer's combine path by the request's keys, and turns JSON arguments into
 * Values with toValue. toJson makes the returned Value printable. A failing line prints an
 * exception object, and the loop goes on.
 */
package com.torneno.codelessdatamodeling.example;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torneno.codelessdatamodeling.CodelessDataModelingFunctionsSpringConfig;
import com.torneno.codelessdatamodeling.services.CodelessDataModelingManager;
import com.torneno.content.CleanupFolderTimerTask;
import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.fn.KeywordedFunctionHelper;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The start: loads the module as the platform does, schedules its clean-up tasks, then evaluates one
 * JSON call per line of standard input and prints one JSON line per result.
 */
public final class Main {
  /**
   * One mapper parses every request line and writes every result line.
   */
  private static final ObjectMapper JSON = new ObjectMapper();

  private Main() {
  }

  public static void main(String[] args) throws Exception {
    try (AnnotationConfigApplicationContext context =
             new AnnotationConfigApplicationContext(CodelessDataModelingFunctionsSpringConfig.class)) {
      // A daemon timer thread does not keep the JVM running. Each task first runs after one period
      // and then once every period.
      Timer timer = new Timer("cleanup", true);
      for (CleanupFolderTimerTask task : context.getBeansOfType(CleanupFolderTimerTask.class).values()) {
        if (task.enabled()) {
          timer.schedule(task, task.getCleanupPeriodMs(), task.getCleanupPeriodMs());
        }
      }
      Map<Id, Function> functions = new HashMap<>();
      // When two suppliers offer the same Id, the one put last replaces the earlier one.
      context.getBeansOfType(FunctionSupplier.class).values().forEach(s -> functions.putAll(s.getFunctions()));
      Map<String, ReactionFunction> reactions = new HashMap<>();
      // Reactions are found by their key; a duplicate key keeps the last bean put.
      context.getBeansOfType(ReactionFunction.class).values().forEach(r -> reactions.put(r.getKey(), r));
      CodelessDataModelingManager manager = context.getBean(CodelessDataModelingManager.class);

      BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
      // The loop stops at end of input. Blank lines print nothing, so each non-blank line gives
      // exactly one output line.
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        if (line.isBlank()) {
          continue;
        }
        Object result;
        try {
          result = toJson(call(JSON.readTree(line), functions, reactions, manager));
        } catch (Exception e) {
          result = Map.of("exception", e.getClass().getName() + ": " + e.getMessage());
        }
        System.out.println(JSON.writeValueAsString(result));
      }
      // Scheduled tasks stop once input ends; the try-with-resources then closes the context.
      timer.cancel();
    }
  }

  /**
   * "function" is checked before "reaction", so a request with both runs the function. A request
   * with neither is treated as a composer request, and if it has no "composer" array it fails here
   * and main prints it as an exception line. A missing "args" is a missing node, which iterates
   * nothing, so the call gets zero arguments.
   */
  private static Value call(JsonNode request, Map<Id, Function> functions, Map<String, ReactionFunction> reactions,
      CodelessDataModelingManager manager) throws Exception {
    JsonNode args = request.path("args");
    if (request.has("function")) {
      // Function names are looked up only in the SYS domain, e.g.
      // {"function":"getDatabaseProductName"}.
      Function function = functions.get(new Id(Domain.SYS, request.get("function").asText()));
      if (function == null) {
        throw new IllegalArgumentException("No function " + request.get("function").asText());
      }
      List<Value> params = new ArrayList<>();
      // An object gives keyword arguments, e.g. {"dataSourceUuid":"ds1"}; an array gives
      // positional ones.
      if (args.isObject()) {
        args.fields().forEachRemaining(e -> params.add(KeywordedFunctionHelper.keyword(e.getKey(), toValue(e.getValue()))));
      } else {
        args.forEach(a -> params.add(toValue(a)));
      }
      return function.eval(new EvalPath(), params.toArray(new Value[0]), new AppianScriptContext());
    }
    if (request.has("reaction")) {
      ReactionFunction reaction = reactions.get(request.get("reaction").asText());
      if (reaction == null) {
        throw new IllegalArgumentException("No reaction " + request.get("reaction").asText());
      }
      List<Value> params = new ArrayList<>();
      // Reactions take positional arguments only; for an object args, forEach yields its field
      // values in order.
      args.forEach(a -> params.add(toValue(a)));
      return reaction.activate(params.toArray(new Value[0]));
    }
    List<Long> documentIds = new ArrayList<>();
    request.get("composer").forEach(id -> documentIds.add(id.asLong()));
    // Each composer entry is read as a long document id.
    return manager.combineSqlDocs(documentIds).getReturnDictionary();
  }

  /**
   * Integral numbers become INTEGER through asInt, and other numbers become DOUBLE. Objects become
   * records. Arrays become an integer list if every element is integral, a string list if every
   * element is text, and otherwise a list of records.
   */
  static Value toValue(JsonNode node) {
    if (node.isNull()) {
      return Type.NULL.nullValue();
    }
    if (node.isBoolean()) {
      return node.asBoolean() ? Value.TRUE : Value.FALSE;
    }
    if (node.isIntegralNumber()) {
      return Type.INTEGER.valueOf(node.asInt());
    }
    if (node.isNumber()) {
      return Type.DOUBLE.valueOf(node.asDouble());
    }
    if (node.isTextual()) {
      return Type.STRING.valueOf(node.asText());
    }
    if (node.isObject()) {
      return Type.RECORD.valueOf(toRecord(node));
    }
    List<JsonNode> elements = new ArrayList<>();
    node.forEach(elements::add);
    // An empty array fails both non-empty checks and so becomes an empty list of dictionaries.
    if (!elements.isEmpty() && elements.stream().allMatch(JsonNode::isIntegralNumber)) {
      return Type.LIST_OF_INTEGER.valueOf(elements.stream().map(JsonNode::asInt).toArray(Integer[]::new));
    }
    if (!elements.isEmpty() && elements.stream().allMatch(JsonNode::isTextual)) {
      return Type.LIST_OF_STRING.valueOf(elements.stream().map(JsonNode::asText).toArray(String[]::new));
    }
    // In a mixed array such as [1,"a"], each element goes through toRecord, and a non-object
    // element gives a record with no fields.
    return Type.LIST_OF_DICTIONARY.valueOf(elements.stream().map(Main::toRecord).toArray(Record[]::new));
  }

  private static Record toRecord(JsonNode node) {
    // A LinkedHashMap keeps the JSON field order in the record.
    Map<String, Value> fields = new LinkedHashMap<>();
    node.fields().forEachRemaining(e -> fields.put(e.getKey(), toValue(e.getValue())));
    return new Record(fields);
  }

  static Object toJson(Object value) {
    // A Value is unwrapped once. Maps become string-keyed maps and arrays become lists, each
    // recursively, so nested Values are unwrapped too. Anything else is left for Jackson to write
    // as is.
    Object plain = value instanceof Value ? ((Value) value).getValue() : value;
    if (plain instanceof Map) {
      Map<String, Object> object = new LinkedHashMap<>();
      ((Map<?, ?>) plain).forEach((k, v) -> object.put(String.valueOf(k), toJson(v)));
      return object;
    }
    if (plain instanceof Object[]) {
      List<Object> list = new ArrayList<>();
      for (Object element : (Object[]) plain) {
        list.add(toJson(element));
      }
      return list;
    }
    return plain;
  }
}
