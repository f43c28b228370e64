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
    // A plain identifier stays unquoted, so PostgreSQL folds it to lower case as usual.
    if (identifier.matches("[A-Za-z_][A-Za-z0-9_]*")) {
      return identifier;
    }
    return "\"" + identifier.replace("\"", "\"\"") + "\"";
  }

  @Override
  public String quoteLiteral(String text) {
    return "'" + text.replace("'", "''") + "'";
  }
}
