/*
 * Tests combine_sql_reaction, the manager's combineSqlDocs composer path, and the DDL clean-up
 * task against the content service. Each test builds its own Spring context and closes it
 * afterwards, so uploaded documents and the DDL folder do not carry over from one test to the
 * next. SQL is uploaded as UTF-8 into the DDL folder and read back as text.
 */
package com.torneno.codelessdatamodeling.reactions;

import static com.torneno.codelessdatamodeling.TestValues.document;
import static com.torneno.codelessdatamodeling.TestValues.reaction;
import static com.torneno.codelessdatamodeling.TestValues.text;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.codelessdatamodeling.CodelessDataModelingFunctionsSpringConfig;
import com.torneno.codelessdatamodeling.ddl.CodelessDataModelingDdlCleanupTask;
import com.torneno.codelessdatamodeling.ddl.CodelessDataModelingDdlFolder;
import com.torneno.codelessdatamodeling.services.CodelessDataModelingManager;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.content.ExtendedContentService;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class CombineSqlAndCleanupTest {
  private AnnotationConfigApplicationContext context;
  private ExtendedContentService content;

  @BeforeEach
  void start() {
    // A fresh context per test matters to the clean-up test, whose first run must find nothing to
    // keep.
    context = new AnnotationConfigApplicationContext(CodelessDataModelingFunctionsSpringConfig.class);
    content = context.getBean(LegacyServiceProvider.class).getExtendedContentService();
  }

  @AfterEach
  void stop() {
    context.close();
  }

  /**
   * The returned Long id is narrowed to int so it fits an integer-list argument.
   */
  private int upload(String sql) throws Exception {
    Long folderId = context.getBean(CodelessDataModelingDdlFolder.class).getId();
    return content.upload("doc", "", "sql", folderId, new ByteArrayInputStream(sql.getBytes(StandardCharsets.UTF_8))).intValue();
  }

  /**
   * The arguments are, in order: the document ids, the base document id or a typed null, the
   * record type name and the update flag. The reaction's whole dictionary is returned; on success,
   * the combined result sits under "value".
   */
  private ImmutableDictionary combine(Integer[] ids, Value<?> baseId, boolean isUpdate) {
    return (ImmutableDictionary) reaction(context, "combine_sql_reaction").activate(new Value[] {
        Type.LIST_OF_INTEGER.valueOf(ids), baseId, Type.STRING.valueOf("Orders"), isUpdate ? Value.TRUE : Value.FALSE}).getValue();
  }

  @Test
  void combinesDocumentsWithTheBaseLast() throws Exception {
    int base = upload("base;\n");
    int first = upload("first;\n");
    int second = upload("second;\n");
    // The ids are given as first then second, yet the text ends with the base:
    // "first;\nsecond;\nbase;\n".
    ImmutableDictionary result = (ImmutableDictionary) combine(new Integer[] {first, second}, Type.INTEGER.valueOf(base), true)
        .getValue("value").getValue();
    assertEquals("first;\nsecond;\nbase;\n", text(context, result.getValue("documentId")));
    assertFalse(result.getValue("isPartialSql").booleanValue());

    // Without a base the SQL is partial, though every document is valid.
    result = (ImmutableDictionary) combine(new Integer[] {first, second}, Type.NULL.nullValue(), false).getValue("value").getValue();
    assertEquals("first;\nsecond;\n", text(context, result.getValue("documentId")));
    assertTrue(result.getValue("isPartialSql").booleanValue());
  }

  @Test
  void refusesToCombineWithoutValidDocuments() {
    // Ids 998 and 999 were not uploaded by this test. The reaction reports failure through its
    // flags and error code "CDM_2_006" instead of throwing.
    ImmutableDictionary result = combine(new Integer[] {998, 999}, Type.NULL.nullValue(), false);
    assertFalse(result.getValue("success").booleanValue());
    assertTrue(result.getValue("combineSqlFailure").booleanValue());
    assertEquals("CDM_2_006", result.getValue("errorCode").toString());
  }

  @Test
  void composerCombinesWithoutABase() throws Exception {
    int first = upload("a;\n");
    int second = upload("b;\n");
    // The composer path takes only Long ids, with no base, name or update flag, and joins the
    // documents in list order.
    ImmutableDictionary result = (ImmutableDictionary) context.getBean(CodelessDataModelingManager.class)
        .combineSqlDocs(new ArrayList<>(List.of((long) first, (long) second))).getReturnDictionary().getValue();
    Value<?> documentId = ((ImmutableDictionary) result.getValue("value").getValue()).getValue("documentId");
    assertEquals("a;\nb;\n", text(context, documentId));
  }

  @Test
  void cleanupDeletesOnlyOldDocuments() throws Exception {
    CodelessDataModelingDdlCleanupTask cleanup = context.getBean(CodelessDataModelingDdlCleanupTask.class);
    // Running with nothing uploaded leaves no DDL folder.
    cleanup.run();
    assertFalse(context.getBean(CodelessDataModelingDdlFolder.class).getIdIfExists().isPresent());

    // Uploading again creates the folder through getId.
    int old = upload("old;");
    int recent = upload("recent;");
    // One document is backdated to 721 hours and the other to 719, so the age cut-off must lie
    // between these two.
    document(context, Type.INTEGER.valueOf(old)).setCreatedTimestamp(
        new Timestamp(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(721)));
    document(context, Type.INTEGER.valueOf(recent)).setCreatedTimestamp(
        new Timestamp(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(719)));
    cleanup.run();
    // validate gives 0 for the older document and 1 for the recent one, in that order.
    assertArrayEquals(new Integer[] {0, 1}, content.validate(new Long[] {(long) old, (long) recent}));
    // main uses this 24-hour period both as the first delay and as the interval between runs.
    assertEquals(TimeUnit.HOURS.toMillis(24), cleanup.getCleanupPeriodMs());
  }
}
