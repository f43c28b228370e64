// Stand-in for the platform class of the same name: how a vendor writes SQL scripts.
package com.torneno.rdbms.datasource.parser;

public abstract class SqlParserDialect {

  /** The bundle key of the vendor's line in the info comment of a mirrored-table script. */
  public abstract String getResourceForInfoComment();

  /** What separates the info comment from the script. */
  public abstract String getDdlDocumentGenerationResultNewLine();

  /** An identifier as the vendor quotes it. */
  public abstract String quoteIdentifier(String identifier);

  /** A text literal as the vendor escapes it. */
  public abstract String quoteLiteral(String text);
}
