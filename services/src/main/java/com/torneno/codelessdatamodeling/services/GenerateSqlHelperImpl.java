package com.torneno.codelessdatamodeling.services;

import com.torneno.codelessdatamodeling.CodelessDataModelingException;
import com.torneno.codelessdatamodeling.entities.ColumnCommandData;
import com.torneno.codelessdatamodeling.entities.DdlDocumentGenerationResult;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.rdbms.datasource.helper.DataSourceHelperException;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.cdt.value.CodelessDataModelingColumn;
import com.torneno.type.cdt.value.CodelessDataModelingDto;

import java.util.List;
import java.util.Map;

import org.eclipse.xsd.XSDSchema;

/**
 * Runs the DDL pipeline: the DTO becomes an in-memory datatype, then an XSD schema, then an
 * annotated schema, and finally a DDL document.
 */
public class GenerateSqlHelperImpl implements GenerateSqlHelper {
  private final CodelessDataModelingXsdService codelessDataModelingXsdService;
  private final CodelessDataModelingDdlService codelessDataModelingDdlService;
  private final CodelessDataModelingColumnResolver codelessDataModelingColumnResolver;

  public GenerateSqlHelperImpl(
      CodelessDataModelingXsdService codelessDataModelingXsdService,
      CodelessDataModelingDdlService codelessDataModelingDdlService,
      CodelessDataModelingColumnResolver codelessDataModelingColumnResolver) {
    this.codelessDataModelingXsdService = codelessDataModelingXsdService;
    this.codelessDataModelingDdlService = codelessDataModelingDdlService;
    this.codelessDataModelingColumnResolver = codelessDataModelingColumnResolver;
  }

  /**
   * Here is where DDL document creation is kicked off.
   *
   * 1. Use the CodelessDataModelingDto object to generate an in-memory Datatype
   * 2. Use that Datatype to generate an XSDSchema
   * 3. Use the CodelessDataModelingDto object and the XSDSchema to annotate the XSDSchema
   * 4. Resolve the changed columns from the initial columns and the CodelessDataModelingDto
   * 5. Use the annotated XSDSchema, the CodelessDataModelingDto and the changed columns to generate a DDL document
   *
   * @param codelessDataModelingDto dto from the ui
   * @param initialColumns initial column values from the ui
   * @param shouldMirrorExistingTable should this record be mapped to a table that already exists?
   * @param tableValues table values passed on to the DDL generation
   * @param isPreview  Is this meant to be a preview execution?
   * @param isTableUpdate should this be an update to an existing table or a new table?
   * @param recordSourceFieldMetadata field name to {@link RecordTypeSourceFieldMetadata}
   *
   * @return DdlDocumentGenerationResult of the DDL document generation
   */
  @Override
  public DdlDocumentGenerationResult generateSql(
      CodelessDataModelingDto codelessDataModelingDto,
      List<CodelessDataModelingColumn> initialColumns,
      boolean shouldMirrorExistingTable,
      ImmutableDictionary[] tableValues,
      boolean isPreview,
      boolean isTableUpdate,
      Map<String, RecordTypeSourceFieldMetadata> recordSourceFieldMetadata) throws DataSourceHelperException,
      CodelessDataModelingException, AppianException {
    Datatype datatype = codelessDataModelingXsdService.generateDatatypeFromDto(codelessDataModelingDto);
    XSDSchema xsdSchema = codelessDataModelingXsdService.generateXsdSchema(datatype);
    // The generated datatype name is the key used to find the complex type to annotate. This call
    // also writes the resolved column names back into the DTO.
    codelessDataModelingXsdService.addAnnotations(xsdSchema, codelessDataModelingDto, datatype.getName());

    // This must run after addAnnotations, so that changed columns are computed against the final
    // column names rather than the blank or user-set ones.
    List<ColumnCommandData> columnsToChange = codelessDataModelingColumnResolver.getChangedColumnsData(
        initialColumns, codelessDataModelingDto, recordSourceFieldMetadata);

    return codelessDataModelingDdlService.generateDdlDocument(
        xsdSchema, shouldMirrorExistingTable, tableValues,
        codelessDataModelingDto, isTableUpdate, isPreview, columnsToChange);
  }
}
