package com.torneno.codelessdatamodeling.services;

import com.torneno.codelessdatamodeling.CodelessDataModelingException;
import com.torneno.codelessdatamodeling.entities.ColumnCommandData;
import com.torneno.codelessdatamodeling.entities.DatabaseColumnNameValidation;
import com.torneno.codelessdatamodeling.entities.DdlDocumentGenerationResult;
import com.torneno.core.expr.portable.Value;
import com.torneno.rdbms.datasource.DatabaseTableInfo;
import com.torneno.rdbms.datasource.helper.DataSourceHelperException;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.type.cdt.value.CodelessDataModelingColumn;
import com.torneno.type.cdt.value.CodelessDataModelingDto;
import com.torneno.type.external.teneoimpl.DdlStringAndTableMappings;

import java.util.List;
import java.util.Map;

import org.eclipse.xsd.XSDSchema;

/**
 * 
 * Executes code generation logic for the Codeless Data Modeling Capability.
 *
 * @param <T> any Map subtype
 */
public interface CodelessDataModelingDdlService<T extends Map> {

	/**
	 * Generate create ddl for the provided XSD Schema.
	 * @param dataSourceUuid the target data source
	 * @param xsdSchema the source XSD schema
	 * @param shouldMirrorExistingTable whether the record is mapped to a table that already exists
	 * @param tableValues the rows to insert or update in the table
	 * @param codelessDataModelingDto the DTO
	 * @return the ddlText & table mappings
	 */
	public DdlStringAndTableMappings generateCreateDdl(String dataSourceUuid, XSDSchema xsdSchema,
		boolean shouldMirrorExistingTable, T[] tableValues, CodelessDataModelingDto codelessDataModelingDto)
		throws CodelessDataModelingException, DataSourceHelperException;

	/**
	 * Generate insert statements for the provided table and field values.
	 * @param dataSourceUuid the target data source
	 * @param tableValues the list of generic field values to persist
	 * @param tableMappings the columns and alias mapping for the codeless database table
	 * @return ddlText and columnMap
	 */
	public DdlStringAndTableMappings generateInsertStatements(String dataSourceUuid, List<Map<String, Value>> tableValues,
		DdlStringAndTableMappings tableMappings) throws CodelessDataModelingException, DataSourceHelperException;

	/**
	 * Generate ddl for the provided drop table and drop column commands.
	 * @param dataSourceUuid the target data source
	 * @param tableName the name of the table to effect
	 * @param columnDataList the list of changed columns and their alterations
	 */
	public String generateDropStatements(String dataSourceUuid, String tableName,
		List<ColumnCommandData> columnDataList) throws DataSourceHelperException;

	/**
	 * Generate ddl for the provided alter table commands.
	 * @param databaseTableInfo the current table to effect
	 * @param dataSourceUuid the target data source
	 * @param columnsToChange the list of changed columns and their alterations
	 * @returns the ddlText containing the RENAME TABLE and ALTER TABLE statements
	 */
	public String generateRenameStatements(DatabaseTableInfo databaseTableInfo, String dataSourceUuid,
		List<ColumnCommandData> columnsToChange) throws DataSourceHelperException;
	
	/**
     * Generate fk ddl for the provided altered fields
     *
     * @param dataSourceUuid the target data source
     * @param tableName the name of the table to effect
     * @param columnsToConstraint the list of changed columns and their alterations
     * @returns the ddlText containing the foreign key constraint statements
     */
	public String generateFkConstraintStatements(String dataSourceUuid, String tableName,
	        List<ColumnCommandData> columnsToConstraint) throws DataSourceHelperException;
	
	/**
	 * @param dataSourceUuid the target data source
	 * @param tableName the name of the table to effect
	 * @param columnsToIndex the list of changed columns representing existing, updated, and non-existent index adjustments
	 * @returns the ddlText containing the applicable CREATE and DROP index statements
	 */
	public String generateIndexStatements(String dataSourceUuid, String tableName,
		List<ColumnCommandData> columnsToIndex) throws DataSourceHelperException;

	/**
	 * @param xsdSchema the source XSD schema
	 * @param shouldMirrorExistingTable whether the record is mapped to a table that already exists
	 * @param tableValues the rows to insert or update in the table
	 * @param codelessDataModelingDto the DTO
	 * @param isTableUpdate whether the generation updates an existing table
	 * @param isPreview whether this is a preview execution
	 * @param columnsToChange the list of columns that actually being updated
	 * @return the DdlStringAndTableMappings processed as a Generate SQL Document Upload
	 */
	public DdlDocumentGenerationResult generateDdlDocument(XSDSchema xsdSchema, boolean shouldMirrorExistingTable
	    , T[] tableValues, CodelessDataModelingDto codelessDataModelingDto, boolean isTableUpdate
	    , boolean isPreview, List<ColumnCommandData> columnsToChange)
		throws CodelessDataModelingException, DataSourceHelperException, AppianException;
	
	/**
	 * Generates a list of {@link DatabaseColumnNameValidation} for each {@link CodelessDataModelingColumn} that was changed
	 * and was defined as a legacy column. Legacy columns must have both old and new names set. This name must follow the same
	 * validation as the usual SQL identifiers and therefore perform the validation on each legacy column.
	 * 
	 * @param codelessDataModelingDto - the edited record type
	 * @param originalFields - could be null
	 * @return - list of invalid column name validation results with either {@link DatabaseColumnNameValidationResult#RESERVED_WORD_ERROR} or
	 * {@link DatabaseColumnNameValidationResult#INVALID_NAME_ERROR}
	 */
	public List<DatabaseColumnNameValidation> validateRecordTypeFields(CodelessDataModelingDto codelessDataModelingDto, List<CodelessDataModelingColumn> originalFields);

	/**
	 * Validates the data source used in the generation to check for incompatibility.
	 * @param dataSourceUuid the uuid of the target data source
	 */
	public void validateDataSource(String dataSourceUuid) throws DataSourceHelperException;

    /**
     * Generates update statements for the given field values. It takes the same inputs and returns
     * the same result type as generateInsertStatements. Each map in tableValues holds one row's
     * values keyed by name. tableMappings supplies the table's columns and alias mapping, which
     * are used to place those values. The result carries the generated text together with the
     * mappings, so callers can read both from one object.
     */
    public DdlStringAndTableMappings generateUpdateStatements(
            String dataSourceUuid,
            List<Map<String, Value>> tableValues,
            DdlStringAndTableMappings tableMappings) throws CodelessDataModelingException, DataSourceHelperException;
}
