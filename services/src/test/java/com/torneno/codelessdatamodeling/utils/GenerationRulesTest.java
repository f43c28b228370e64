/*
 * Tests pin down naming and error rules of the codeless data modeling code: index names cut to a
 * length limit, equality of column-rename commands, the fields of an error result built from a
 * chain of SQL exceptions, and the error code thrown when column mappings do not match the
 * columns.
 */
package com.torneno.codelessdatamodeling.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.torneno.codelessdatamodeling.CodelessDataModelingErrorCode;
import com.torneno.codelessdatamodeling.CodelessDataModelingException;
import com.torneno.codelessdatamodeling.entities.AddRollingSyncColumnIndexCommandData;
import com.torneno.codelessdatamodeling.entities.AlterColumnCommandData;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.type.cdt.value.CodelessDataModelingColumn;
import com.google.common.collect.ImmutableMap;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class GenerationRulesTest {

  @Test
  void indexNamesFitTheLimit() {
    AddRollingSyncColumnIndexCommandData status = new AddRollingSyncColumnIndexCommandData("status", "id");
    // With table "orders" and a limit of 15, the expected name is "order" + "_status" + "_ix",
    // exactly 15 characters.
    assertEquals("order_status_ix", status.getColumnIndexName("orders", 15));
    assertEquals("status_ix", status.getColumnIndexName("", 63));
    // A limit of 7 leaves no room for the table part and cuts the column to "stat", so "stat_ix"
    // is exactly 7 characters.
    assertEquals("stat_ix", status.getColumnIndexName("orders", 7));
    // A column that already begins with "order" is expected without a second table prefix.
    assertEquals("order_status_ix", new AddRollingSyncColumnIndexCommandData("order_status", "id").getColumnIndexName("orders", 15));
    assertEquals(List.of("status", "id"), status.getIndexedColumnString(true));
    // When the column equals the second argument, it is expected once rather than twice.
    assertEquals(List.of("id"), new AddRollingSyncColumnIndexCommandData("id", "id").getIndexedColumnString(true));
  }

  @Test
  void renameCommandsWithTheSameOldAndNewNamesAreOneInASet() {
    assertEquals(1, new HashSet<>(List.of(new AlterColumnCommandData("name", "full_name", "full_name"),
        new AlterColumnCommandData("name", "full_name", "Full_Name"))).size());
  }

  @Test
  void errorResultTakesTheDeepestSqlErrorWithAMessage() {
    // The inner SQLException has an empty message, so the outer one, with state 42000 and vendor
    // code 7, is the deepest with a message and supplies the fields checked below instead of XX000
    // and 9.
    Exception error = new RuntimeException(new SQLException("outer", "42000", 7, new SQLException("", "XX000", 9)));
    ImmutableDictionary result = new CodelessDataModelingErrorResultBuilder().errorMap("CODE", error).build().getValue();
    assertEquals("outer", result.getValue("rootCauseError").toString());
    assertEquals("42000", result.getValue("rootCauseErrorCode").toString());
    assertEquals(7L, result.getValue("vendorErrorCode").longValue());
    assertEquals("CODE", result.getValue("errorCode").toString());
  }

  @Test
  void columnMappingsMustMatchTheColumns() throws Exception {
    List<CodelessDataModelingColumn> columns = List.of(new CodelessDataModelingColumn(Type.RECORD.nullValue()));
    ImmutableMap<String, String> none = ImmutableMap.of();
    for (boolean isUpdate : new boolean[] {false, true}) {
      CodelessDataModelingException e = assertThrows(CodelessDataModelingException.class,
          () -> CodelessDataModelingReactionUtils.resolveRenamedColumnMappings(columns, none, null, null, isUpdate));
      // An empty mapping for one column fails in both modes; an update expects the INSERT variant
      // of the code and a non-update the plain one.
      assertEquals(isUpdate ? CodelessDataModelingErrorCode.GENERATE_INSERT_SQL_NON_MATCHING_FIELDS
          : CodelessDataModelingErrorCode.GENERATE_SQL_NON_MATCHING_FIELDS, e.getErrorCode());
    }
  }
}
