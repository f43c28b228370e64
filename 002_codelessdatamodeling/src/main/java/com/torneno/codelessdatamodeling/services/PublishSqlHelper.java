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
	 * @param ddlText - Is the sql that needs to be published to the target data source defined in the service desc
	 * @param documentId - The document ID
	 * @param tableName - The table name that was updated
	 * @param createSchemaFlag - Flag to determine if manually updating the path.
	 * @param service - The service that called this method is a Composer Service
	 * @return a Dictionary representing the result of the publish
	 */
	public Value<ImmutableDictionary> publishSql(String ddlText, Long documentId, String tableName,
			boolean createSchemaFlag, long service) throws DataSourceHelperException;

}
