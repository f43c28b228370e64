// Stand-in for the platform class of the same name: SQL Server's dialect, a type the module tests
// for. No SQL Server data source can be configured here, so nothing creates one.
package com.torneno.datasources.parsers;

import com.torneno.rdbms.datasource.parser.SqlParserDialect;

public abstract class SqlServerParserDialect extends SqlParserDialect {
}
