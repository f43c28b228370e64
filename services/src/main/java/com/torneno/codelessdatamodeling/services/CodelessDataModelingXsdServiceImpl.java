package com.torneno.codelessdatamodeling.services;

import com.torneno.codelessdatamodeling.CodelessDataModelingErrorCode;
import com.torneno.codelessdatamodeling.CodelessDataModelingException;
import com.torneno.codelessdatamodeling.jpabuilders.BaseJpaAnnotationBuilder;
import com.torneno.codelessdatamodeling.jpabuilders.JpaColumnBuilder;
import com.torneno.codelessdatamodeling.jpabuilders.JpaGeneratedValueBuilder;
import com.torneno.codelessdatamodeling.jpabuilders.JpaIdBuilder;
import com.torneno.codelessdatamodeling.jpabuilders.JpaTableBuilder;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.cdt.CodelessDataModelingFieldType;
import com.torneno.core.expr.portable.string.Strings;
import com.torneno.rdbms.datasource.helper.DataSourceHelperException;
import com.torneno.rdbms.datasource.helper.DataSourceHelperService;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.cdt.value.CodelessDataModelingColumn;
import com.torneno.type.cdt.value.CodelessDataModelingDto;
import com.torneno.type.config.xsd.DatatypeXsdSchemaBuilder;
import com.torneno.type.config.xsd.SchemaFactory;
import com.torneno.type.config.xsd.facade.XSDComplexTypeDefinitionFacade;
import com.torneno.type.config.xsd.facade.XSDModelGroupFacade;
import com.torneno.type.config.xsd.facade.XSDParticleFacade;
import com.torneno.type.config.xsd.facade.XSDSchemaFacade;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;
import org.eclipse.xsd.XSDSchema;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Modifies the original Datatype and XSDSchema according to the passed in CodelessDataModelingDto
 */
public class CodelessDataModelingXsdServiceImpl implements CodelessDataModelingXsdService {
  private static final Logger LOG = LoggerFactory.getLogger(CodelessDataModelingXsdServiceImpl.class);

  private final ExtendedTypeService extendedTypeService;
  private final DataSourceHelperService dataSourceHelperService;

  public CodelessDataModelingXsdServiceImpl(
      ExtendedTypeService extendedTypeService, DataSourceHelperService dataSourceHelperService) {
    this.extendedTypeService = extendedTypeService;
    this.dataSourceHelperService = dataSourceHelperService;
  }

  @Override
  public XSDSchema generateXsdSchema(Datatype datatype) {
    // A new builder is made on each call, and the XSDSchema is built from the root element of the
    // generated DOM document.
    DatatypeXsdSchemaBuilder xsdSchemaBuilder = new DatatypeXsdSchemaBuilder(extendedTypeService);
    Document rawXsdSchema = xsdSchemaBuilder.getXsdSchema(datatype);
    return SchemaFactory.createSchema(rawXsdSchema.getDocumentElement());
  }

  @Override
  public Datatype generateDatatypeFromDto(CodelessDataModelingDto codelessDataModelingDto) {
    // This datatype exists only in memory to drive XSD generation. Its instance properties follow
    // DTO column order, and addColumnAnnotations depends on that order when it pairs schema
    // particles with columns by index.
    Datatype datatype = new Datatype();
    // The in-memory datatype gets a unique, generated name rather than a real one.
    String nameUuid = CodelessDataModelingXsdServiceImpl.class.getSimpleName() + UUID.randomUUID();
    datatype.setName(nameUuid);
    // The qualified name reuses the generated local name, so the two always agree. Callers look up
    // the complex type by this name.
    datatype.setQualifiedName(new QName("urn:com:appian:types", nameUuid));
    datatype.setBase(Type.RECORD.getTypeId());

    // One NamedTypedValue per DTO column, in column order
    datatype.setInstanceProperties(
        codelessDataModelingDto.getColumns().stream()
        .map(rfsColumn -> new NamedTypedValue(
            rfsColumn.getRecordFieldName(),
            CodelessDataModelingXsdService.getDatatypeTypeFromRecordFieldType(rfsColumn.getFieldType())))
        .toArray(NamedTypedValue[]::new));

    LOG.debug("Created in-memory datatype with QName '{}'", datatype.getQualifiedName());
    return datatype;
  }

  /**
   * Adds JPA annotations to schema document. Note that for columnName, recordFieldName,
   * and fieldType the DTO is the source of truth.
   */
  @Override
  public void addAnnotations(XSDSchema xsdSchema, CodelessDataModelingDto codelessDataModelingDto, String datatypeName)
      throws CodelessDataModelingException, DataSourceHelperException {
    XSDSchemaFacade facade = XSDSchemaFacade.wrap(xsdSchema, extendedTypeService);
    XSDComplexTypeDefinitionFacade complexTypeFacade = facade.getComplexTypeFacade(datatypeName);
    // Annotation elements are created in the owner document of the schema element.
    Document ownerDocument = xsdSchema.getElement().getOwnerDocument();

    // get deconflicted column names where necessary, starting with user set names
    // and otherwise computing one from the record field name
    Map<String, String> deconflictedColumnNames = getDeconflictedColumnNames(codelessDataModelingDto);
    // Column names are resolved before anything is written, so a data source failure leaves the
    // schema unannotated. After that, the table annotation goes on the complex type and a column
    // annotation goes on each particle.
    addTableAnnotations(ownerDocument, codelessDataModelingDto, complexTypeFacade);
    addColumnAnnotations(ownerDocument, codelessDataModelingDto, deconflictedColumnNames,
        complexTypeFacade.getModelGroupFacade(true));
  }

  /**
   * Deconflicts the column names that are going to be entered in this schema.
   *
   *   1. use the user set name if it exists
   *   2. otherwise ask the data source helper for a deconflicted name based on the record field name,
   *      checked against the table's existing columns and the names computed so far
   *
   * @return mapping of column uuid to deconflicted column name
   */
  protected Map<String, String> getDeconflictedColumnNames(CodelessDataModelingDto codelessDataModelingDto)
      throws DataSourceHelperException {
    // Guava's builder rejects duplicate keys when built, so two columns that share a UUID make
    // this method throw.
    ImmutableMap.Builder<String, String> uuidToColumnName = ImmutableMap.builder();
    // These are the known columns of the target table. Names generated below are added to this
    // set, so each later generated name is also checked against the earlier ones.
    Set<String> existingColumnNames = dataSourceHelperService.getColumns(
        codelessDataModelingDto.getDatasourceUuid(), codelessDataModelingDto.getTableName()
    );

    for (CodelessDataModelingColumn column : codelessDataModelingDto.getColumns()) {
      String columnName = column.getColumnName();
      // A blank name counts as unset. A name the user set is kept as is and is not added to the
      // set of existing names.
      if (Strings.isBlank(columnName)) {
        columnName = dataSourceHelperService.getDeconflictedColumnName(
            column.getRecordFieldName(), codelessDataModelingDto.getDatasourceUuid(),
            existingColumnNames
        );
        // add the columnName to the list of existing column names if we're computing this name
        existingColumnNames.add(columnName);
      }

      uuidToColumnName.put(column.getUuid(), columnName);
    }

    return uuidToColumnName.build();
  }

  /**
   * Adds the complex type annotations for tableName
   */
  private void addTableAnnotations(
      Document ownerDocument, CodelessDataModelingDto codelessDataModelingDto,
      XSDComplexTypeDefinitionFacade complexTypeDefinitionFacade) {
    String tableName = codelessDataModelingDto.getTableName();
    complexTypeDefinitionFacade.setComplexTypeAnnotations(
        JpaTableBuilder
            .builder()
            .name(tableName)
            .toString(),
        ownerDocument
    );
  }

  /**
   * Adds the column annotations check inside the function for what all is set
   */
  private void addColumnAnnotations(
      Document ownerDocument, CodelessDataModelingDto codelessDataModelingDto,
      Map<String, String> deconflictedColumnNames,
      XSDModelGroupFacade modelGroupFacade) throws CodelessDataModelingException {
    // NOTE: the two lists are different views of the datatype; the i-th particle
    // corresponds to the i-th column of the DTO
    List<XSDParticleFacade> particleFacadeList = modelGroupFacade.getParticleFacades();
    List<CodelessDataModelingColumn> columns = codelessDataModelingDto.getColumns();
    // Particles and columns are paired by index, so their counts must match. On a mismatch, no
    // column annotation has been written and the DTO columns are unchanged.
    if (particleFacadeList.size() != columns.size()) {
      LOG.error("Got {} fields in the datatype but there were {} fields in the DTO", particleFacadeList.size(), columns.size());
      throw new CodelessDataModelingException(
          CodelessDataModelingErrorCode.GENERATE_SQL_NON_MATCHING_FIELDS,
          "List of fields from the generated XSD does not equal the list in the DTO"
      );
    }
    List<CodelessDataModelingColumn> updatedColumns = new ArrayList<>();
    // This is looked up once per call, not once per column. If the vendor lookup fails, the
    // default below is used.
    String xlTextFieldAnnotation = getXsdColumnAnnotationForXLTextField(codelessDataModelingDto);
    for (int i = 0; i < particleFacadeList.size(); i++) {
      XSDParticleFacade xsdParticleFacade = particleFacadeList.get(i);
      CodelessDataModelingColumn codelessDataModelingColumn = columns.get(i);
      String columnName = deconflictedColumnNames.get(codelessDataModelingColumn.getUuid());
      // This changes the DTO's own column objects. The list rebuilt below holds the same objects
      // in the same order.
      codelessDataModelingColumn.setColumnName(columnName);
      updatedColumns.add(codelessDataModelingColumn);

      // build the JPA annotations
      ImmutableList.Builder<BaseJpaAnnotationBuilder> annotationsBuilder = ImmutableList.builder();

      // add the column builder
      JpaColumnBuilder columnBuilder = JpaColumnBuilder.builder().name(columnName);
      // Length is set only when it is present and positive. A null, zero or negative length leaves
      // the builder's default.
      if (null != codelessDataModelingColumn.getLength() && codelessDataModelingColumn.getLength() > 0) {
        columnBuilder.length(
            codelessDataModelingColumn.getLength().intValue()
        );
      }

      if (CodelessDataModelingXsdService.shouldUseUniqueAnnotation(
          codelessDataModelingColumn, codelessDataModelingDto.getPkColumnUuid())) {
        columnBuilder.unique(true);
      }

      if (CodelessDataModelingXsdService.isXLTextType(codelessDataModelingColumn)) {
        columnBuilder.columnDefinition(xlTextFieldAnnotation);
      }

      annotationsBuilder.add(columnBuilder);

      // Only the column whose UUID equals the DTO's primary key UUID gets an id annotation, so
      // with no primary key UUID set, no column does. An integer primary key also gets a generated
      // value annotation.
      if (codelessDataModelingColumn.getUuid().equals(codelessDataModelingDto.getPkColumnUuid())) {
        annotationsBuilder.add(JpaIdBuilder.builder());
        if (CodelessDataModelingFieldType.INTEGER.equals(codelessDataModelingColumn.getFieldType())) {
          annotationsBuilder.add(JpaGeneratedValueBuilder.builder());
        }
      }

      // Annotations are joined with single spaces in the order column, id, generated value. For
      // example, an integer primary key gets three, a text primary key gets two, and any other
      // column gets one.
      xsdParticleFacade.setAnnotations(StringUtils.join(annotationsBuilder.build(), " "), ownerDocument);
    }

    // the dto is mutated in place with the resolved column names
    codelessDataModelingDto.setColumns(updatedColumns);
  }

  private String getXsdColumnAnnotationForXLTextField (CodelessDataModelingDto codelessDataModelingDto){
    // This is the column definition for extra-long text when the vendor helper can't be obtained.
    // The failure is logged, not rethrown, so generation carries on with this value.
    String xlTextFieldAnnotation = "VARCHAR(4000)";

    try {
      xlTextFieldAnnotation = dataSourceHelperService.getDataSourceVendorHelper(codelessDataModelingDto.getDatasourceUuid())
              .getXsdColumnAnnotationForXLTextField();
    }
    catch (DataSourceHelperException e) {
      LOG.error("Failed to get field type mapping during CDM DDL generation for vendor with dataSourceUuid " +
              codelessDataModelingDto.getDatasourceUuid(),e);
    }

    return xlTextFieldAnnotation;
  }
}
