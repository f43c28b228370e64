package com.torneno.codelessdatamodeling.services;

import com.torneno.codelessdatamodeling.CodelessDataModelingException;
import com.torneno.codelessdatamodeling.entities.ColumnCommandData;
import com.torneno.rdbms.datasource.helper.DataSourceHelperException;
import com.torneno.type.cdt.value.CodelessDataModelingColumn;
import com.torneno.type.cdt.value.CodelessDataModelingDto;

import java.util.List;
import java.util.Map;

/**
 * Performs comparison between existing and updated Codeless Data Modeling columns and generate ALTER TABLE columnCommandData from that comparison.
 */
public interface CodelessDataModelingColumnResolver {

	/**
	 * @param originalColumns original columns within a table
	 * @param updatedDto updated columns within a table
	 * @param sourceFieldMetadata The table and source fields of each relationship target record type
	 * @return the list of changed columns
	 * @throws {@link DataSourceHelperException} if failed to construct TRGenInfoDO due to a data source mapping anomaly
	 * @throws {@link CodelessDataModelingException} if the data type within originalColumns isn't AppianDatatype.Number
	 */
	List<ColumnCommandData> getChangedColumnsData(
		List<CodelessDataModelingColumn> originalColumns, CodelessDataModelingDto updatedDto, Map<String, RecordTypeSourceFieldMetadata> sourceFieldMetadata)
		throws CodelessDataModelingException, DataSourceHelperException;
	
	/**
	 * Builds foreign-key column data from the updated DTO and source field metadata alone. It takes no
	 * original columns, so unlike getChangedColumnsData it has nothing to compare against. It also
	 * cannot fail with a DataSourceHelperException.
	 */
	List<ColumnCommandData> getForeignKeyGenerationColumnData(CodelessDataModelingDto updatedDto, Map<String, RecordTypeSourceFieldMetadata> sourceFieldMetadata)
	        throws CodelessDataModelingException;

}
