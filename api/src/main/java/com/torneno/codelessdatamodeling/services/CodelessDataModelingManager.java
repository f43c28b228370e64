/*
 * Declares entry points for the SQL workflow: generating a DDL document from a record type's
 * columns, combining stored SQL documents named by id, and publishing one document to a data
 * source. Each returns a CodelessDataModelingGenerationResult, and all but the composer overload
 * of combineSqlDocs take a tracing context.
 */
package com.torneno.codelessdatamodeling.services;

import com.torneno.codelessdatamodeling.CodelessDataModelingTracingContext;
import com.torneno.codelessdatamodeling.entities.CodelessDataModelingGenerationResult;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Value;
import com.torneno.type.cdt.value.CodelessDataModelingColumn;
import com.torneno.type.cdt.value.CodelessDataModelingDto;

import java.util.List;
import java.util.Map;

public interface CodelessDataModelingManager {

    /**
     * Key strings of a returned result map; changing a value changes the key each reader must look
     * up.
     */
    public static final String RETURN_MAP_DOC_ID_KEY = "documentId";
    public static final String RETURN_MAP_PARTIAL_SQL_KEY = "isPartialSql";
    public static final String RETURN_MAP_DDL_STRING_KEY = "ddlText";
    public static final String RETURN_MAP_TABLE_NAME_KEY = "tableName";
    public static final String RETURN_MAP_COLUMN_MAP_KEY = "columnMap";
    public static final String RETURN_MAP_IS_EMPTY_KEY = "isEmpty";

    /**
     * initialColumns is the last saved column state compared against the DTO when isTableUpdate is
     * set, and isPreview marks a preview run.
     */
    public CodelessDataModelingGenerationResult generateSql(
            CodelessDataModelingTracingContext codelessDataModelingTracingContext
            , CodelessDataModelingDto codelessDataModelingDto
            , List<CodelessDataModelingColumn> initialColumns
            , boolean shouldMirrorExistingTable
            , ImmutableDictionary[] tableValues
            , boolean isPreview
            , boolean isTableUpdate
            , Map<String, RecordTypeSourceFieldMetadata> recordTypeSourceFieldMetadata);

    /**
     * The base document id, base record name and isTableUpdate inputs of this overload are absent
     * from the composer overload below.
     */
    public CodelessDataModelingGenerationResult combineSqlDocs(
            CodelessDataModelingTracingContext codelessDataModelingTracingContext
            , Value baseDocumentIdVal
            , List<Long> documentIds
            , String baseRecordName
            , boolean isTableUpdate);

    /**
     * Overload of combineSqlDocs used by the composer.
     * @param documentIds the documents to combine
     */
    public CodelessDataModelingGenerationResult combineSqlDocs(
            List<Long> documentIds);

    /**
     * newColumnsToCreateCount is a primitive long, so a value must always be passed, zero when the
     * update adds no columns; documentId names the document to publish.
     */
    public CodelessDataModelingGenerationResult publishSql(
            CodelessDataModelingTracingContext codelessDataModelingTracingContext
            , String dataSourceUuid
            , Long documentId
            , String expectedTableName
            , boolean isTableUpdate
            , long newColumnsToCreateCount);
}
