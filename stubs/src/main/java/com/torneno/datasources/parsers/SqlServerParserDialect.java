// Stand-in for the platform class of the same name: SQL Server's dialect (a type the module tests
// for; no SQL Server data source is configured here).
package com.torneno.datasources.parsers;

import com.torneno.rdbms.datasource.parser.SqlParserDialect;

public class SqlServerParserDialect extends SqlParserDialect {

  @Override
  public String getResourceForInfoComment() {
    return "sysrule.rtd_ff_codelessDataModeling.generateDdlReaction.basicInfoCommentB.sqlserver";
  }

  @Override
  public String getDdlDocumentGenerationResultNewLine() {
    return "\nGO\n";
  }

  @Override
  public String quoteIdentifier(String identifier) {
    return "[" + identifier.replace("]", "]]") + "]";
  }

  @Override
  public String quoteLiteral(String text) {
    return "N'" + text.replace("'", "''") + "'";
  }
}
