package com.torneno.codelessdatamodeling.services;

import com.torneno.codelessdatamodeling.CodelessDataModelingException;
import com.torneno.codelessdatamodeling.entities.DdlDocumentGenerationResult;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.rdbms.datasource.helper.DataSourceHelperException;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.type.cdt.value.CodelessDataModelingColumn;
import com.torneno.type.cdt.value.CodelessDataModelingDto;

import java.util.List;
import java.util.Map;

/**
 * Turns a record type's columns into a DDL document. isTableUpdate decides between create
 * statements and update statements, so the same column inputs can yield either script. The saved
 * columns describe the last stored state, which update generation compares against.
 */
public interface GenerateSqlHelper {

	/**
	 * Processes inputs to generate SQL content in the form of a DdlStringAndTableMappings object
	 * @param codelessDataModelingDto the active CodelessDataModelingDto 
	 * @param shouldMirrorExistingTable whether the record is mapped to a table that already exists
	 * @param tableValues the rows to insert or update in the table
	 * @param isPreview whether this is a preview execution
	 * @param isTableUpdate indicates whether to generate new create statements, or update statements
	 * @param initialColumns the last saved state for all codelessDataModelingColumns related to this record
	 * @param recordTypeSourceFieldMetadata the table and source fields of each relationship target record type
	 * @return an instance of DdlStringAndTableMappings that holds the ddlText and generated TRGenInfoDO
	 */
	public DdlDocumentGenerationResult generateSql(CodelessDataModelingDto codelessDataModelingDto
		, List<CodelessDataModelingColumn> initialColumns, boolean shouldMirrorExistingTable
		, ImmutableDictionary[] tableValues, boolean isPreview, boolean isTableUpdate, Map<String, RecordTypeSourceFieldMetadata> recordTypeSourceFieldMetadata)
			throws DataSourceHelperException,  CodelessDataModelingException, AppianException;

}
