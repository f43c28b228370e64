/*
 * Exercises the data-source functions through TestValues.call, on one Spring context built before
 * all tests and closed after them. "ds1" is a data source the configuration knows and "nope" one
 * it does not, and unknown sources give null or false. The tests cover the vendor name, the
 * table-name limit, table-name formatting flags, column types by field type, column-name
 * truncation, and per-field validation of a record type DTO.
 */
package com.torneno.codelessdatamodeling.functions;

import static com.torneno.codelessdatamodeling.TestValues.call;
import static com.torneno.codelessdatamodeling.TestValues.rec;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.torneno.codelessdatamodeling.CodelessDataModelingFunctionsSpringConfig;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class DataSourceFunctionsTest {
  /**
   * 63 characters is the limit reported for ds1, so appending one character gives a 64-character
   * name that is too long.
   */
  private static final String LONG_NAME = "a".repeat(63);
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
   * List arguments are passed as lists of variant holding records.
   */
  private static Value<Object[]> list(Record... records) {
    return Type.LIST_OF_VARIANT.valueOf(records);
  }

  /**
   * isExisting marks a column already in the table; such columns are matched by uuid against the
   * initial columns.
   */
  private static Record column(String uuid, String recordFieldName, boolean isExisting) {
    return rec("uuid", uuid, "recordFieldName", recordFieldName, "isExisting", isExisting);
  }

  @Test
  void getsDatabaseProductName() throws Exception {
    assertEquals("PostgreSQL", call(context, "getDatabaseProductName", "dataSourceUuid", "ds1"));
    assertNull(call(context, "getDatabaseProductName", "dataSourceUuid", "nope"));
  }

  @Test
  void getsTableNameLengthLimit() throws Exception {
    assertEquals(63, call(context, "getTableNameLengthLimitByType", "dataSourceUuid", "ds1"));
    // An empty uuid also gives null.
    assertNull(call(context, "getTableNameLengthLimitByType", "dataSourceUuid", ""));
    assertNull(call(context, "getTableNameLengthLimitByType", "dataSourceUuid", "nope"));
  }

  private static String formatTableName(String tableName, Integer max) throws Exception {
    // A missing max is passed as a typed integer null, because TestValues.value would turn a plain
    // null into a text null.
    Map<?, ?> result = (Dictionary) call(context, "formatTableNameFromRecordTypeName_appian_internal", "tableName", tableName,
        "maxSqlTableLength", max == null ? Type.INTEGER.nullValue() : max);
    // The four fields are joined in a fixed order with "|", so one string comparison checks them
    // all regardless of the dictionary's key order.
    return Arrays.stream(new String[] {"tableName", "hasInvalidCharacters", "hasInvalidLeadingCharacter", "wasTruncated"})
        .map(key -> result.get(key).toString()).collect(Collectors.joining("|"));
  }

  @Test
  void formatsTableNameFromRecordTypeName() throws Exception {
    // "Order Items#" gives "Order_Items" with the invalid-characters flag set and no truncation.
    assertEquals("Order_Items|true|false|false", formatTableName("Order Items#", 63));
    // With a limit of 6, "2 long name" becomes the six characters "2_long". The leading digit is
    // flagged but kept.
    assertEquals("2_long|false|true|true", formatTableName("2 long name", 6));
    // Nothing left after formatting: the fallback dictionary.
    assertEquals("|true|false|false", formatTableName("#!", 63));
  }

  private static Object recordSourceType(String fieldType, Integer sourceLength, String dataSourceUuid) throws Exception {
    return call(context, "getRecordSourceTypeForFieldType", "fieldType", fieldType, "sourceLength", sourceLength, "scale",
        Type.INTEGER.nullValue(), "dataSourceUuid", dataSourceUuid);
  }

  @Test
  void getsRecordSourceTypeForFieldType() throws Exception {
    // For ds1, TEXT with length 255 maps to VARCHAR(255).
    assertEquals("VARCHAR(255)", recordSourceType("TEXT", 255, "ds1"));
    // XL_TEXT takes the vendor's length in place of the one given.
    assertEquals("TEXT", recordSourceType("XL_TEXT", 255, "ds1"));
    // An unknown data source has no column type.
    assertNull(recordSourceType("TEXT", 255, "nope"));
  }

  private static boolean willTruncate(Record[] current, Record[] initial, String dataSourceUuid) throws Exception {
    // This function's key is "datasourceUuid", unlike the "dataSourceUuid" key the other functions
    // here take.
    return (Boolean) call(context, "willAColumnNameBeTruncated", "currentColumns", list(current), "initialColumns", list(initial),
        "datasourceUuid", dataSourceUuid);
  }

  @Test
  void tellsWhetherAColumnNameWillBeTruncated() throws Exception {
    // u1 starts as "name"; u2 already has a 64-character name ending in "B".
    Record[] initial = {column("u1", "name", true), column("u2", LONG_NAME + "B", true)};
    // A new column: 63 characters fit, 64 do not.
    assertEquals(false, willTruncate(new Record[] {column("n", LONG_NAME, false)}, initial, "ds1"));
    // A new 64-character column name exceeds ds1's limit of 63.
    assertEquals(true, willTruncate(new Record[] {column("n", LONG_NAME + "b", false)}, initial, "ds1"));
    // With an unknown data source there is no limit, so nothing counts as truncated.
    assertEquals(false, willTruncate(new Record[] {column("n", LONG_NAME + "b", false)}, initial, "nope"));
    // An existing column renamed to a long name counts; a case-only rename does not.
    assertEquals(true, willTruncate(new Record[] {column("u1", LONG_NAME + "c", true)}, initial, "ds1"));
    assertEquals(false, willTruncate(new Record[] {column("u2", LONG_NAME + "b", true)}, initial, "ds1"));
  }

  @Test
  void validatesRecordTypeFields() throws Exception {
    // Seven columns, one relationship "customer" and one custom field "Dup" are checked together,
    // with the original fields "title" (o1) and "name" (u1).
    Record dto = rec("datasourceUuid", "ds1",
        "columns", list(column("a", "Title", false), column("b", "Customer", false), column("c", "dup", false),
            column("d", "1abc", false), column("e", "ab-c", false), column("f", "f".repeat(51), false),
            column("u1", "name", true)),
        "relationships", list(rec("name", "customer")),
        "customFields", list(rec("fieldName", "Dup")));
    // The result has one dictionary per column in order, then one for the custom field, eight in
    // all. "Title" clashes with the original "title", "Customer" with the relationship, and "dup"
    // with "Dup" in both directions. "1abc" and "ab-c" fail the character check, and 51 f's fail
    // the length check. u1, unchanged and still holding its original name, stays valid. Values are
    // joined in each dictionary's own key order.
    Object[] result = (Object[]) call(context, "validateRecordTypeFields", "codelessDataModelingDto", Type.RECORD.valueOf(dto),
        "originalFields", list(column("o1", "title", true), column("u1", "name", true)));
    // valid, nameConflicts, isValidLength, hasValidCharacters, noConflictWithOriginalField, noConflictsWithRelationship
    assertEquals(List.of(
        "false|title|true|true|false|true",
        "false||true|true|true|false",
        "false|Dup|true|true|true|true",
        "false||true|false|true|true",
        "false||true|false|true|true",
        "false||false|true|true|true",
        "true||true|true|true|true",
        "false|dup|true|true|true|true"),
        Arrays.stream(result).map(d -> ((Map<?, ?>) d).values().stream().map(Object::toString).collect(Collectors.joining("|")))
            .collect(Collectors.toList()));
  }
}
