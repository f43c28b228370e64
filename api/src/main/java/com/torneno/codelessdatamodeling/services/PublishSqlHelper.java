package com.torneno.codelessdatamodeling.services;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Value;
import com.torneno.rdbms.datasource.helper.DataSourceHelperException;

/**
 * Processes the inputs required to publish the targeted SQL script into the intended template Datasource
 *
 */
public interface PublishSqlHelper {

	/**
	 * Processes the ddl text for a publishSQL call
	 * @param dataSourceUuid - The data source that the sql document is published to
	 * @param documentId - The document ID
	 * @param expectedTableName - The table name that was created or updated
	 * @param isTableUpdate - Flag to determine if the document updates an existing table
	 * @param newColumnsToCreateCount - The number of columns the update adds
	 * @return a Dictionary representing the result of the publish
	 */
	public Value<ImmutableDictionary> publishSql(String dataSourceUuid, Long documentId, String expectedTableName,
			boolean isTableUpdate, long newColumnsToCreateCount) throws DataSourceHelperException;

}
