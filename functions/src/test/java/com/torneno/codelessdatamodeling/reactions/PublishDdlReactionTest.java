/*
 * Tests record_publish_ddl_reaction end to end against data source "ds1". A generated create
 * script is published and the resulting table is checked. A user without designer rights, and
 * documents that are unknown, outside the DDL folder or tied to an absent table, are refused with
 * error codes. A script that fails midway reports its root cause, raises the error count by one
 * and tags the last trace span. One context serves all tests, and stop drops the main table before
 * closing it.
 */
package com.torneno.codelessdatamodeling.reactions;

import static com.torneno.codelessdatamodeling.TestValues.reaction;
import static com.torneno.codelessdatamodeling.TestValues.rec;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.codelessdatamodeling.CodelessDataModelingFunctionsSpringConfig;
import com.torneno.codelessdatamodeling.ddl.CodelessDataModelingDdlFolder;
import com.torneno.codelessdatamodeling.monitoring.CodelessDataModelingTracing;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.rdbms.datasource.helper.DataSourceHelperService;
import com.torneno.rdbms.datasource.helper.SqlExecutor;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.tracing.SafeTracer;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class PublishDdlReactionTest {
  /**
   * The nanoTime suffix keeps table names apart between runs; tests append their own suffixes to
   * derive further names.
   */
  private static final String TABLE = "pub_" + System.nanoTime();
  private static AnnotationConfigApplicationContext context;
  private static DataSourceHelperService dataSources;

  @BeforeAll
  static void start() {
    context = new AnnotationConfigApplicationContext(CodelessDataModelingFunctionsSpringConfig.class);
    dataSources = context.getBean(DataSourceHelperService.class);
  }

  @AfterAll
  static void stop() throws Exception {
    // The drop runs before the context closes, because the executor comes from one of its beans;
    // IF EXISTS lets it pass whether or not the table was created.
    try (SqlExecutor executor = dataSources.getSqlExecutor("ds1")) {
      executor.executeSql("DROP TABLE IF EXISTS " + TABLE);
    }
    context.close();
  }

  /**
   * The five arguments are the data source uuid, the document id, the table name, the update flag
   * and the count of new columns, matching the 5-to-5 count checked in NameFunctionsTest.
   */
  private static ImmutableDictionary publish(int documentId, String table, boolean isUpdate, int newColumns) {
    return (ImmutableDictionary) reaction(context, "record_publish_ddl_reaction").activate(new Value[] {Type.STRING.valueOf("ds1"),
        Type.INTEGER.valueOf(documentId), Type.STRING.valueOf(table), isUpdate ? Value.TRUE : Value.FALSE,
        Type.INTEGER.valueOf(newColumns)}).getValue();
  }

  private static int upload(String sql, Long folderId) throws Exception {
    return context.getBean(LegacyServiceProvider.class).getExtendedContentService()
        .upload("script", "", "sql", folderId, new ByteArrayInputStream(sql.getBytes(StandardCharsets.UTF_8))).intValue();
  }

  private static int uploadToDdlFolder(String sql) throws Exception {
    return upload(sql, context.getBean(CodelessDataModelingDdlFolder.class).getId());
  }

  @Test
  void publishesAGeneratedCreateScript() throws Exception {
    // A DTO with one INTEGER column, c1, which is also the primary key column.
    Value<Record> dto = Type.RECORD.valueOf(rec("datasourceUuid", "ds1", "tableName", TABLE, "pkColumnUuid", "c1",
        "columns", new Record[] {rec("uuid", "c1", "recordFieldName", "id", "fieldType", "INTEGER")}));
    // The create reaction takes the DTO and a false flag; the generated document id sits under
    // value.documentId.
    ImmutableDictionary generated = (ImmutableDictionary) reaction(context, "record_generate_create_ddl_reaction")
        .activate(new Value[] {dto, Value.FALSE}).getValue();
    int documentId = (Integer) ((ImmutableDictionary) generated.getValue("value").getValue()).getValue("documentId").getValue();

    assertTrue(publish(documentId, TABLE, false, 1).getValue("success").booleanValue());
    // After publishing, the table holds exactly the one column "id".
    assertEquals(Set.of("id"), dataSources.getColumns("ds1", TABLE));
  }

  @Test
  void refusesUsersWithoutDesignerRightsBeforeRunningAnything() throws Exception {
    String table = TABLE + "_denied";
    int documentId = uploadToDdlFolder("CREATE TABLE " + table + " (id INTEGER);");
    // The role is set only around this call and cleared in finally, so other tests keep the
    // default user.
    System.setProperty("user.roles", "viewer");
    try {
      assertEquals("CDM_0_001", publish(documentId, table, false, 1).getValue("errorCode").toString());
    } finally {
      System.clearProperty("user.roles");
    }
    // The refused script never ran, since the table it creates does not exist.
    assertFalse(dataSources.tableExists("ds1", table));
  }

  @Test
  void refusesDocumentsItCannotUse() throws Exception {
    // Id 9999 was never uploaded and gives CDM_1_002.
    assertEquals("CDM_1_002", publish(9999, TABLE, false, 1).getValue("errorCode").toString());
    // This upload comes first because it creates the DDL folder that the outside check relies on.
    int inside = uploadToDdlFolder("SELECT 1;");
    // A document outside the DDL folder, once that folder exists.
    int outside = upload("SELECT 1;", ContentConstants.KNOWLEDGE_ROOT);
    assertEquals("CDM_1_003", publish(outside, TABLE, false, 1).getValue("errorCode").toString());
    // A document in the folder, published for a table that was never created, gives CDM_1_004.
    assertEquals("CDM_1_004", publish(inside, TABLE + "_none", false, 1).getValue("errorCode").toString());
  }

  @Test
  void reportsFailingSqlWithItsRootCauseAndTracesIt() throws Exception {
    String table = TABLE + "_partial";
    // The table is created directly, not through the reaction, so the update script has a table to
    // alter.
    uploadAndRun("CREATE TABLE " + table + " (id INTEGER);");
    CodelessDataModelingTracing tracing = context.getBean(CodelessDataModelingTracing.class);
    // Reading the count first makes the check a difference of one, whatever earlier tests on the
    // shared context counted.
    double errorsBefore = tracing.getErrorCount();
    // The first statement is valid and the second names an unknown type, which leads to the
    // partial failure checked below.
    int documentId = uploadToDdlFolder("ALTER TABLE " + table + " ADD a INTEGER;\nALTER TABLE " + table + " ADD b NOSUCHTYPE;");
    ImmutableDictionary result = publish(documentId, table, true, 2);

    assertTrue(result.getValue("publishSqlFailure").booleanValue());
    assertTrue(result.getValue("hasPartialFailure").booleanValue());
    assertEquals("42704", result.getValue("rootCauseErrorCode").toString());
    assertTrue(result.getValue("rootCauseError").toString().contains("nosuchtype"));
    // The vendor code is 0 here, while the SQL state carries the failure's code.
    assertEquals(0L, result.getValue("vendorErrorCode").longValue());
    assertEquals(errorsBefore + 1, tracing.getErrorCount());
    // The tags are read from the last finished span, so nothing may finish a span between the
    // publish call and this line.
    Map<String, String> tags = context.getBean(SafeTracer.class).getLastFinishedSpan().getTags();
    assertEquals("DS_003", tags.get("cdmErrorCodes"));
    assertEquals("42704", tags.get("cdmSqlExceptionSqlStateCode"));
    assertEquals("PostgreSQL", tags.get("cdmVendor"));
    uploadAndRun("DROP TABLE " + table + ";");
  }

  /**
   * Runs SQL outside the reaction with its own executor, which is closed after each statement
   * batch.
   */
  private static void uploadAndRun(String sql) throws Exception {
    try (SqlExecutor executor = dataSources.getSqlExecutor("ds1")) {
      executor.executeSql(sql);
    }
  }
}
