/*
 * Runs the three codeless data modeling stages (generating DDL documents, combining documents and
 * publishing a document to a data source) and turns each outcome into a
 * CodelessDataModelingGenerationResult. Each traced stage passes the tracing context's feature and
 * a data-source uuid to CodelessDataModelingTracing.trace, together with a supplier that calls the
 * matching helper and builds a success result. It also passes an error function that logs, builds
 * a failure dictionary, tags its error code and returns a failure result. The composer overload of
 * combineSqlDocs skips tracing and handles exceptions itself.
 */
package com.torneno.codelessdatamodeling.services;

import com.torneno.codelessdatamodeling.CodelessDataModelingErrorCode;
import com.torneno.codelessdatamodeling.CodelessDataModelingException;
import com.torneno.codelessdatamodeling.CodelessDataModelingTracingContext;
import com.torneno.codelessdatamodeling.entities.CodelessDataModelingGenerationResult;
import com.torneno.codelessdatamodeling.entities.DdlDocumentGenerationResult;
import com.torneno.codelessdatamodeling.monitoring.CodelessDataModelingTracing;
import com.torneno.codelessdatamodeling.utils.CodelessDataModelingErrorResultBuilder;
import com.torneno.codelessdatamodeling.utils.CodelessDataModelingReturnDictionaryUtils;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.util.FluentImmutableDictionary;
import com.torneno.object.action.ReturnDictionary;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.type.cdt.value.CodelessDataModelingColumn;
import com.torneno.type.cdt.value.CodelessDataModelingDto;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CodelessDataModelingManagerImpl implements CodelessDataModelingManager {

  private static final Logger LOG = LoggerFactory.getLogger(CodelessDataModelingManagerImpl.class);

  private final GenerateSqlHelper generateSqlHelper;

  private final CombineSqlHelper combineSqlHelper;

  private final PublishSqlHelper publishSqlHelper;

  private final CodelessDataModelingTracing codelessDataModelingTracing;

  public CodelessDataModelingManagerImpl(GenerateSqlHelper generateSqlHelper, CombineSqlHelper combineSqlHelper,
                                         PublishSqlHelper publishSqlHelper,
                                         CodelessDataModelingTracing codelessDataModelingTracing) {
    this.generateSqlHelper = generateSqlHelper;
    this.combineSqlHelper = combineSqlHelper;
    this.publishSqlHelper = publishSqlHelper;
    this.codelessDataModelingTracing = codelessDataModelingTracing;
  }

  @Override
  public CodelessDataModelingGenerationResult generateSql(
      CodelessDataModelingTracingContext tracingContext,
      CodelessDataModelingDto codelessDataModelingDto,
      List<CodelessDataModelingColumn> initialColumns,
      boolean shouldMirrorExistingTable,
      ImmutableDictionary[] tableValues,
      boolean isPreview,
      boolean isTableUpdate,
      Map<String, RecordTypeSourceFieldMetadata> recordTypeSourceFieldMetadata
  ) {
    // The data-source uuid from the model is passed so the vendor tag can be resolved for
    // generation.
    return codelessDataModelingTracing.trace(
        tracingContext.getFeature(),
        codelessDataModelingDto.getDatasourceUuid(),
        () -> {
          // The success result carries the generated document id and a dictionary built from the
          // whole generation result.
          DdlDocumentGenerationResult ddlDocumentGenerationResult = generateSqlHelper.generateSql(codelessDataModelingDto, initialColumns,
              shouldMirrorExistingTable, tableValues, isPreview, isTableUpdate, recordTypeSourceFieldMetadata);
          return CodelessDataModelingGenerationResult
              .successResult(ddlDocumentGenerationResult.getDocumentId(), CodelessDataModelingReturnDictionaryUtils
                  .buildDdlGenerationSuccessDictionary(ddlDocumentGenerationResult));
        },
        e -> {
          // This flag only selects the word in the log message; the failure dictionary uses
          // GENERATE_SQL_FAILED either way.
          String generationType = isTableUpdate ? "Update" : "Create";
          LOG.error(String.format("Exception while trying to generate %s DDL for Record Type from Scratch", generationType), e);
          Value<ImmutableDictionary> returnDictionary = CodelessDataModelingReturnDictionaryUtils
              .buildGenerateSqlFailureDictionary(
                  CodelessDataModelingErrorCode.GENERATE_SQL_FAILED, e);
          // Only the error code is tagged; passing null SQL state and vendor codes skips those
          // tags.
          codelessDataModelingTracing.traceCdmTags(
              returnDictionary.getValue().getValue(CodelessDataModelingErrorResultBuilder.ERROR_CODE_KEY).toString(),
              null, null);
          // The failure result carries a null document id.
          return CodelessDataModelingGenerationResult
              .failureResult(null, returnDictionary);
        }
    );
  }

  @Override
  public CodelessDataModelingGenerationResult combineSqlDocs(
      CodelessDataModelingTracingContext codelessDataModelingTracingContext,
      Value baseDocumentIdVal,
      List<Long> documentIds,
      String baseRecordName,
      boolean isTableUpdate
  ) {
    // A null data-source uuid is passed, so combining writes no vendor tag.
    return codelessDataModelingTracing.trace(codelessDataModelingTracingContext.getFeature() ,
        null,
        () -> {
          FluentImmutableDictionary fluentImmutableDictionary = combineSqlHelper.combineSqlDocs(baseDocumentIdVal, documentIds, baseRecordName, isTableUpdate);
          // The document id is read from the helper's dictionary under RETURN_MAP_DOC_ID_KEY and
          // parsed from its string form, so a stored value of 42 gives the id 42L.
          return CodelessDataModelingGenerationResult
              .successResult(Long.valueOf(fluentImmutableDictionary.get(RETURN_MAP_DOC_ID_KEY).getValue().toString()),
                  ReturnDictionary.returnSuccessMap(fluentImmutableDictionary.toValue()));
        },
        e -> {
          // The document ids are concatenated into the message in the list's string form, for
          // example {[3, 7]}.
          LOG.error("Got an error combining documents with ids: {" + documentIds + "}", e);
          Value<ImmutableDictionary> returnDictionary = CodelessDataModelingReturnDictionaryUtils
              .buildCombineSqlFailureDictionary(
                  CodelessDataModelingErrorCode.COMBINE_SQL_ERROR, e);
          codelessDataModelingTracing.traceCdmTags(
              returnDictionary.getValue().getValue(CodelessDataModelingErrorResultBuilder.ERROR_CODE_KEY).toString(),
              null, null);
          return CodelessDataModelingGenerationResult
              .failureResult(null, returnDictionary);
        }
    );
  }

  @Override
  public CodelessDataModelingGenerationResult combineSqlDocs(List<Long> documentIds) {
    // This overload runs without tracing; only the three caught exception types become a failure
    // result with a null document id, and the id parse sits outside the try.
    FluentImmutableDictionary fluentImmutableDictionary;
    try {
      fluentImmutableDictionary = combineSqlHelper.combineSqlDocsForComposer(documentIds);
    } catch (CodelessDataModelingException | AppianException | IOException e) {
      Value<ImmutableDictionary> returnDictionary = CodelessDataModelingReturnDictionaryUtils
          .buildCombineSqlFailureDictionary(
              CodelessDataModelingErrorCode.COMBINE_SQL_ERROR, e);
      return CodelessDataModelingGenerationResult
          .failureResult(null, returnDictionary);
    }
    return CodelessDataModelingGenerationResult
        .successResult(Long.valueOf(fluentImmutableDictionary.get(RETURN_MAP_DOC_ID_KEY).getValue().toString()),
            ReturnDictionary.returnSuccessMap(fluentImmutableDictionary.toValue()));
  }

  @Override
  public CodelessDataModelingGenerationResult publishSql(
      CodelessDataModelingTracingContext codelessDataModelingTracingContext,
      String dataSourceUuid,
      Long documentId,
      String expectedTableName,
      boolean isTableUpdate,
      long newColumnsToCreateCount
  ) {
    // Publishing passes its own data-source uuid so the vendor tag is resolved against the target
    // data source.
    return codelessDataModelingTracing.trace(
        codelessDataModelingTracingContext.getFeature(),
        dataSourceUuid,
        () -> {
          Value<ImmutableDictionary> immutableDictionaryValue = publishSqlHelper.publishSql(dataSourceUuid, documentId, expectedTableName,
              isTableUpdate, newColumnsToCreateCount);
          // A false success flag in the returned dictionary is a failure that was returned, not
          // thrown, so this branch records the tags and the error counter itself and keeps the
          // document id in the failure result.
          if (!immutableDictionaryValue.getValue().getValue(CodelessDataModelingErrorResultBuilder.SUCCESS_KEY).booleanValue()) {
            String errorCode = immutableDictionaryValue.getValue().getValue(CodelessDataModelingErrorResultBuilder.ERROR_CODE_KEY).toString();
            // The root-cause code is passed as the SQL state argument, so the SQL state and vendor
            // tags are written only when it is non-empty.
            String rootCauseErrorCode = immutableDictionaryValue.getValue().getValue(CodelessDataModelingErrorResultBuilder.ROOT_CAUSE_ERROR_CODE_KEY).toString();
            String vendorErrorCode = immutableDictionaryValue.getValue().getValue(CodelessDataModelingErrorResultBuilder.VENDOR_ERROR_CODE_KEY).toString();
            codelessDataModelingTracing.traceCdmTags(errorCode, rootCauseErrorCode, vendorErrorCode);
            codelessDataModelingTracing.incrementErrorCounter();
            return CodelessDataModelingGenerationResult
                .failureResult(documentId, immutableDictionaryValue);
          }
          // A success wraps Value.TRUE rather than the helper's dictionary.
          return CodelessDataModelingGenerationResult
              .successResult(documentId, ReturnDictionary.returnSuccessMap(Value.TRUE));
        },
        e -> {
          // This error function builds a PUBLISH_SQL_TABLE_ERROR failure that, unlike the generate
          // and combine ones, keeps the document id.
          LOG.error("Got an error publishing a table to a datasource with uuid: {" + dataSourceUuid + "}", e);
          Value<ImmutableDictionary> returnDictionary = CodelessDataModelingReturnDictionaryUtils.buildPublishSqlFailureDictionary(
              CodelessDataModelingErrorCode.PUBLISH_SQL_TABLE_ERROR,
              e);
          codelessDataModelingTracing.traceCdmTags(
              returnDictionary.getValue().getValue(CodelessDataModelingErrorResultBuilder.ERROR_CODE_KEY).toString(),
              null, null);
          return CodelessDataModelingGenerationResult
              .failureResult(documentId, returnDictionary);
        }
    );
  }
}
