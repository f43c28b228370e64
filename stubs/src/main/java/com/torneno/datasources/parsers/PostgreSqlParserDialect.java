// Stand-in for the platform's PostgreSQL dialect.
package com.torneno.datasources.parsers;

import com.torneno.rdbms.datasource.parser.SqlParserDialect;

public class PostgreSqlParserDialect extends SqlParserDialect {

  @Override
  public String getResourceForInfoComment() {
    return "sysrule.rtd_ff_codelessDataModeling.generateDdlReaction.basicInfoCommentB.postgresql";
  }

  @Override
  public String getDdlDocumentGenerationResultNewLine() {
    return "\n";
  }

  @Override
  public String quoteIdentifier(String identifier) {
    return "\"" + identifier.replace("\"", "\"\"") + "\"";
  }

  @Override
  public String quoteLiteral(String text) {
    return "'" + text.replace("'", "''") + "'";
  }
}
