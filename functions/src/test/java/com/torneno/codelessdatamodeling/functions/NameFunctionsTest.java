/*
 * Tests field-name formatting by policy, record type name validation flags, and the argument-count
 * checks of four reactions, all on one Spring context shared by the class. Arguments are built as
 * typed Values directly, so a null or a list keeps its type when passed to the function.
 */
package com.torneno.codelessdatamodeling.functions;

import static com.torneno.codelessdatamodeling.TestValues.call;
import static com.torneno.codelessdatamodeling.TestValues.reaction;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.torneno.codelessdatamodeling.CodelessDataModelingFunctionsSpringConfig;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;

import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class NameFunctionsTest {
  private static AnnotationConfigApplicationContext context;

  @BeforeAll
  static void start() {
    context = new AnnotationConfigApplicationContext(CodelessDataModelingFunctionsSpringConfig.class);
  }

  @AfterAll
  static void stop() {
    context.close();
  }

  /**
   * Only the policy varies. The record type name "Sales_Order Line Item" is formatted with prefix
   * "Sales" and base name "Order".
   */
  private static String formatFieldName(String policy) throws Exception {
    return (String) call(context, "formatFieldNameFromRecordTypeName_appian_internal", "recordTypeName", text("Sales_Order Line Item"),
        "prefix", text("Sales"), "baseName", text("Order"), "formatPolicy", text(policy));
  }

  private static Value<String> text(String s) {
    return Type.STRING.valueOf(s);
  }

  @Test
  void formatsFieldNameFromRecordTypeNameByPolicy() throws Exception {
    // The expected results leave out "Sales_Order": lower case gives "line item", and camel case
    // gives "lineItem".
    assertEquals("line item", formatFieldName("LOWER_CASE"));
    assertEquals("lineItem", formatFieldName("CAMEL_CASE"));
    // For UPPER_CASE the expected result is an empty string.
    assertEquals("", formatFieldName("UPPER_CASE"));
    // A null record type name gives "" rather than null.
    assertEquals("", call(context, "formatFieldNameFromRecordTypeName_appian_internal", "recordTypeName", Type.STRING.nullValue(),
        "prefix", text("Sales"), "baseName", text("Order"), "formatPolicy", text("LOWER_CASE")));
  }

  /**
   * The base name is always "Orders". The varargs become a string list, which is empty when no
   * additional names are given.
   */
  private static Map<?, ?> validations(String edited, String... additional) throws Exception {
    return (Dictionary) call(context, "getRecordTypeNameValidations", "editedRecordTypeName", text(edited),
        "baseRecordTypeName", text("Orders"), "additionalRecordTypeName", Type.LIST_OF_STRING.valueOf(additional));
  }

  /**
   * All five flags are compared as one map, so a failure shows every flag at once. Each flag
   * arrives as a Value and is unwrapped with booleanValue.
   */
  private static void assertFlags(Map<?, ?> flags, boolean any, boolean nonAlphanumeric, boolean leading, boolean base,
      boolean additional) {
    assertEquals(Map.of("hasValidations", any, "hasNonAlphanumericCharacters", nonAlphanumeric, "hasLeadingNumbers", leading,
        "hasBaseRecordTypeNameConflict", base, "hasAdditionalRecordTypeNameConflict", additional),
        Map.of("hasValidations", ((Value) flags.get("hasValidations")).booleanValue(),
            "hasNonAlphanumericCharacters", ((Value) flags.get("hasNonAlphanumericCharacters")).booleanValue(),
            "hasLeadingNumbers", ((Value) flags.get("hasLeadingNumbers")).booleanValue(),
            "hasBaseRecordTypeNameConflict", ((Value) flags.get("hasBaseRecordTypeNameConflict")).booleanValue(),
            "hasAdditionalRecordTypeNameConflict", ((Value) flags.get("hasAdditionalRecordTypeNameConflict")).booleanValue()));
  }

  @Test
  void validatesRecordTypeNames() throws Exception {
    // A space is allowed, and "Items" as an additional name does not clash with "Order Items", so
    // no flag is raised.
    assertFlags(validations("Order Items", "Items"), false, false, false, false, false);
    assertFlags(validations("Order-Items"), true, true, false, false, false);
    assertFlags(validations("1Orders"), true, false, true, false, false);
    // "orders" clashes with the base name "Orders" even though the case differs.
    assertFlags(validations("orders", "Orders"), true, false, false, true, false);
    // The same case-insensitive clash is found against an additional name, "Items".
    assertFlags(validations("items", "Items"), true, false, false, false, true);
  }

  @Test
  void reactionsRefuseWrongArgumentCounts() {
    // Each reaction's key, its fewest and its most arguments.
    Object[][] counts = {{"record_generate_create_ddl_reaction", 2, 4}, {"record_generate_update_ddl_reaction", 2, 4},
        {"record_publish_ddl_reaction", 5, 5}, {"combine_sql_reaction", 4, 4}};
    // For each reaction, one argument fewer than its minimum and one more than its maximum must
    // both throw ParameterCountException. For record_publish_ddl_reaction that means 4 and 6
    // arguments. The arrays hold only nulls, so the count is rejected without any argument being
    // read.
    for (Object[] count : counts) {
      ReactionFunction reaction = reaction(context, (String) count[0]);
      // The reaction key is the assertion message, so a failure names the reaction.
      assertThrows(ParameterCountException.class, () -> reaction.activate(new Value[(Integer) count[1] - 1]), reaction.getKey());
      assertThrows(ParameterCountException.class, () -> reaction.activate(new Value[(Integer) count[2] + 1]), reaction.getKey());
    }
  }
}
