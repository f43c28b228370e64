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
 * Turns a record type's columns into a DDL document. createSchemaFlag decides between create
 * statements and update statements, so the same column inputs can yield either script. The saved
 * columns describe the last stored state, which update generation compares against.
 */
public interface GenerateSqlHelper {

	/**
	 * Processes inputs to generate SQL content in the form of a DdlStringAndTableMappings object
	 * @param codelessDataModelingDto the active CodelessDataModelingDto 
	 * @param createSchemaFlag indicates whether to generate new create statements, or update statements
	 * @param dataSourceJobDetails the details about the targeted datasources
	 * @param copiedZip whether the user copied a zip to get here
	 * @param contextMapCapable whether the action is running in a context that contains the context_map key
	 * @param codelessDataModelingColumns the last saved state for all codelessDataModelingColumns related to this record
	 * @param sourceFieldMetadata the sources fields to be dropped
	 * @return an instance of DdlStringAndTableMappings that holds the ddlText and generated TRGenInfoDO
	 */
	public DdlDocumentGenerationResult generateSql(CodelessDataModelingDto codelessDataModelingDto
		, List<CodelessDataModelingColumn> codelessDataModelingColumns, boolean createSchemaFlag
		, ImmutableDictionary[] dataSourceJobDetails, boolean copiedZip, boolean contextMapCapable, Map<String, RecordTypeSourceFieldMetadata> sourceFieldMetadata)
			throws DataSourceHelperException,  CodelessDataModelingException, AppianException;

}
