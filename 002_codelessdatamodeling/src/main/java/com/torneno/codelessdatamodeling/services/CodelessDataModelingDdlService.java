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
	 * @param targetDataSourceName the target data source
	 * @param schema the source XSD schema
	 * @param includeUniqueConstraints whether to include unique constraints in the ddl
	 * @param fieldsWithReferenceMappings field data used for generating column names from reference-based field names
	 * @param originalDto the original DTO
	 * @return the ddlText & table mappings
	 */
	public DdlStringAndTableMappings generateCreateDdl(String targetDataSourceName, XSDSchema schema,
		boolean includeUniqueConstraints, T[] fieldsWithReferenceMappings, CodelessDataModelingDto originalDto)
		throws CodelessDataModelingException, DataSourceHelperException;

	/**
	 * Generate insert statements for the provided table and field values.
	 * @param schemaName the name of the schema to effect
	 * @param valuesList the list of generic field values to persist
	 * @param tableMappings the columns and alias mapping for the codeless database table
	 * @return ddlText and columnMap
	 */
	public DdlStringAndTableMappings generateInsertStatements(String schemaName, List<Map<String, Value>> valuesList,
		DdlStringAndTableMappings tableMappings) throws CodelessDataModelingException, DataSourceHelperException;

	/**
	 * Generate ddl for the provided drop table and drop column commands.
	 * @param targetDataSourceName the target data source
	 * @param schemaName the name of the schema to effect
	 * @param changedColumns the list of changed columns and their alterations
	 */
	public String generateDropStatements(String targetDataSourceName, String schemaName,
		List<ColumnCommandData> changedColumns) throws DataSourceHelperException;

	/**
	 * Generate ddl for the provided alter table commands.
	 * @param currentTableName the current table to effect
	 * @param newTableName the name to alter the table to, if valid
	 * @param changedColumns the list of changed columns and their alterations
	 * @returns the ddlText containing the RENAME TABLE and ALTER TABLE statements
	 */
	public String generateRenameStatements(DatabaseTableInfo currentTableName, String newTableName,
		List<ColumnCommandData> changedColumns) throws DataSourceHelperException;
	
	/**
     * Generate fk ddl for the provided altered fields
     *
     * @param targetDataSourceName the target data source
     * @param schemaName the name of the schema to effect
     * @param changedColumns the list of changed columns and their alterations
     * @returns the ddlText containing the foreign key constraint statements
     */
	public String generateFkConstraintStatements(String targetDataSourceName, String schemaName,
	        List<ColumnCommandData> changedColumns) throws DataSourceHelperException;
	
	/**
	 * @param targetDataSourceName the target data source
	 * @param schemaName the name of the schema to effect
	 * @param changedColumns the list of changed columns representing existing, updated, and non-existent index adjustments
	 * @returns the ddlText containing the applicable CREATE and DROP index statements
	 */
	public String generateIndexStatements(String targetDataSourceName, String schemaName,
		List<ColumnCommandData> changedColumns) throws DataSourceHelperException;

	/**
	 * @param schema the source XSD schema
	 * @param isNewRecordType indicates whether the generation is for a new record type
	 * @param fieldsWithReferenceMappings field data used for generating column names from reference-based field names
	 * @param originalDto the original DTO
	 * @param copiedZip whether the user copied a zip to get here
	 * @param contextMapCapable whether the action is running in a context that contains the context_map key
	 * @param changedColumns the list of columns that actually being updated
	 * @return the DdlStringAndTableMappings processed as a Generate SQL Document Upload
	 */
	public DdlDocumentGenerationResult generateDdlDocument(XSDSchema schema, boolean isNewRecordType
	    , T[] fieldsWithReferenceMappings, CodelessDataModelingDto originalDto, boolean copiedZip
	    , boolean contextMapCapable, List<ColumnCommandData> changedColumns)
		throws CodelessDataModelingException, DataSourceHelperException, AppianException;
	
	/**
	 * Generates a list of {@link DatabaseColumnNameValidation} for each {@link CodelessDataModelingColumn} that was changed
	 * and was defined as a legacy column. Legacy columns must have both old and new names set. This name must follow the same
	 * validation as the usual SQL identifiers and therefore perform the validation on each legacy column.
	 * 
	 * @param recordType - will be null for creates
	 * @param codelessDataModelingColumns - could be null
	 * @return - list of invalid column name validation results with either {@link DatabaseColumnNameValidationResult#RESERVED_WORD_ERROR} or
	 * {@link DatabaseColumnNameValidationResult#INVALID_NAME_ERROR}
	 */
	public List<DatabaseColumnNameValidation> validateRecordTypeFields(CodelessDataModelingDto recordType, List<CodelessDataModelingColumn> codelessDataModelingColumns);

	/**
	 * Validates the data source used in the generation to check for incompatibility.
	 * @param targetDataSourceName the name of the target data source
	 */
	public void validateDataSource(String targetDataSourceName) throws DataSourceHelperException;

    /**
     * Generates update statements for the given field values. It takes the same inputs and returns
     * the same result type as generateInsertStatements. Each map in valuesList holds one row's
     * values keyed by name. tableMappings supplies the table's columns and alias mapping, which
     * are used to place those values. The result carries the generated text together with the
     * mappings, so callers can read both from one object.
     */
    public DdlStringAndTableMappings generateUpdateStatements(
            String schemaName,
            List<Map<String, Value>> valuesList,
            DdlStringAndTableMappings tableMappings) throws CodelessDataModelingException, DataSourceHelperException;
}
