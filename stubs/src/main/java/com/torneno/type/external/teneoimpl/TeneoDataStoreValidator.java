// Stand-in for the platform class of the same name: reads the JPA annotations that the schema's
// xsd:appinfo put on the registry's classes and writes their tables' DDL, for PostgreSQL (the
// only vendor the stand-in host serves).
package com.torneno.type.external.teneoimpl;

import com.torneno.datasources.parsers.PostgreSqlParserDialect;
import com.torneno.rdbms.datasource.helper.DataSourceHelperService;
import com.torneno.rdbms.datasource.parser.SqlParserDialect;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.type.config.xsd.facade.XSDSchemaFacade;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.datatype.XMLGregorianCalendar;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;

public class TeneoDataStoreValidator {
  /** An annotation member: name="text" or name=word. */
  private static final Pattern MEMBER = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|([\\w.+-]+))");
  private static final Pattern QUOTED = Pattern.compile("\"[^\"]*\"");
  private static final String DEFAULT_LENGTH = "255";

  private final EPackage.Registry registry;
  private final Properties databaseProperties;
  private final DataSourceHelperService dataSourceHelperService;
  private final String dataSourceUuid;
  private final SqlParserDialect dialect = new PostgreSqlParserDialect();

  TeneoDataStoreValidator(EPackage.Registry registry, Properties databaseProperties,
      DataSourceHelperService dataSourceHelperService, String dataSourceUuid) {
    this.registry = registry;
    this.databaseProperties = databaseProperties;
    this.dataSourceHelperService = dataSourceHelperService;
    this.dataSourceUuid = dataSourceUuid;
  }

  /** CREATE TABLE for each annotated class, whether or not the table exists. */
  public DdlStringAndTableMappings getSchemaCreateDdlAndTablesNoDrop() throws AppianException {
    List<TableMapping> tables = readTables();
    StringBuilder ddl = new StringBuilder();
    for (TableMapping table : tables) {
      ddl.append(createTable(table));
    }
    return new DdlStringAndTableMappings(tables, ddl.toString());
  }

  /** CREATE TABLE for a table the data source lacks, else ADD for each column its table lacks. */
  public DdlStringAndTableMappings getSchemaUpdateDdlAndTables() throws AppianException {
    List<TableMapping> tables = readTables();
    StringBuilder ddl = new StringBuilder();
    for (TableMapping table : tables) {
      if (!dataSourceHelperService.tableExists(dataSourceUuid, table.getTableName())) {
        ddl.append(createTable(table));
        continue;
      }
      Set<String> liveColumns = dataSourceHelperService.getColumns(dataSourceUuid, table.getTableName());
      for (Column column : table.columns) {
        if (!liveColumns.contains(storedName(column.name))) {
          ddl.append("ALTER TABLE ").append(dialect.quoteIdentifier(table.tableName)).append(" ADD ")
              .append(columnDdl(column)).append(";\n");
        }
      }
    }
    return new DdlStringAndTableMappings(tables, ddl.toString());
  }

  private List<TableMapping> readTables() throws AppianException {
    String databaseType = databaseProperties.getProperty("databaseType");
    if (!"POSTGRESQL".equals(databaseType)) {
      throw new AppianException("No DDL can be written for the database type " + databaseType);
    }
    List<TableMapping> tables = new ArrayList<>();
    for (String namespace : new ArrayList<>(registry.keySet())) {
      for (EClassifier classifier : registry.getEPackage(namespace).getEClassifiers()) {
        String table = jpaAnnotations(classifier);
        if (!(classifier instanceof EClass eClass) || table == null || !table.contains("@Table")) {
          continue;
        }
        List<Column> columns = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (EStructuralFeature feature : eClass.getEAllStructuralFeatures()) {
          Column column = column(feature);
          if (!names.add(storedName(column.name))) {
            throw new AppianException("The column name " + column.name + " is used twice");
          }
          columns.add(column);
        }
        tables.add(new TableMapping(members(table).getOrDefault("name", eClass.getName()), columns));
      }
    }
    return tables;
  }

  private static String jpaAnnotations(EModelElement element) {
    EAnnotation annotation = element.getEAnnotation(XSDSchemaFacade.JPA_SOURCE);
    return annotation == null ? null : annotation.getDetails().get("appinfo");
  }

  private static Map<String, String> members(String annotations) {
    Map<String, String> members = new HashMap<>();
    Matcher matcher = MEMBER.matcher(annotations);
    while (matcher.find()) {
      members.put(matcher.group(1), matcher.group(2) != null ? matcher.group(2) : matcher.group(3));
    }
    return members;
  }

  private static Column column(EStructuralFeature feature) {
    String annotations = jpaAnnotations(feature) == null ? "" : jpaAnnotations(feature);
    Map<String, String> members = members(annotations);
    // Marker annotations are looked for outside the quoted member values.
    String markers = QUOTED.matcher(annotations).replaceAll("\"\"");
    boolean id = markers.matches("(?s).*@Id\\b.*");
    String type = members.containsKey("columnDefinition") ? members.get("columnDefinition")
        : sqlType(feature.getEType(), members.getOrDefault("length", DEFAULT_LENGTH));
    boolean generated = id && markers.contains("@GeneratedValue") && "INTEGER".equals(type);
    return new Column(members.getOrDefault("name", feature.getName()), type,
        Boolean.parseBoolean(members.get("unique")), id, generated);
  }

  private static String sqlType(EClassifier type, String length) {
    Class<?> javaType = type.getInstanceClass();
    if (javaType == Integer.class || javaType == int.class) {
      return "INTEGER";
    }
    if (javaType == Double.class || javaType == double.class) {
      return "DOUBLE PRECISION";
    }
    if (javaType == Boolean.class || javaType == boolean.class) {
      return "BOOLEAN";
    }
    if ("Date".equals(type.getName()) || "EDate".equals(type.getName())) {
      return "DATE";
    }
    if (javaType == XMLGregorianCalendar.class) {
      return "TIMESTAMP";
    }
    return "VARCHAR(" + length + ")";
  }

  private String createTable(TableMapping table) {
    StringJoiner ddl = new StringJoiner(",\n  ", "CREATE TABLE " + dialect.quoteIdentifier(table.tableName) + " (\n  ", "\n);\n");
    table.columns.forEach(column -> ddl.add(columnDdl(column)));
    if (!table.primaryKey.columns.isEmpty()) {
      ddl.add(table.primaryKey.columns.stream().map(column -> dialect.quoteIdentifier(column.name))
          .collect(Collectors.joining(", ", "PRIMARY KEY (", ")")));
    }
    return ddl.toString();
  }

  private String columnDdl(Column column) {
    return dialect.quoteIdentifier(column.name) + " " + column.type
        + (column.generated ? " GENERATED BY DEFAULT AS IDENTITY" : "") + (column.unique ? " UNIQUE" : "");
  }

  /** The name as PostgreSQL stores it: an identifier written unquoted is folded to lower case. */
  private String storedName(String name) {
    return dialect.quoteIdentifier(name).equals(name) ? name.toLowerCase(Locale.ROOT) : name;
  }

  public static class TableMapping {
    private final String tableName;
    private final List<Column> columns;
    private final PrimaryKey primaryKey;

    TableMapping(String tableName, List<Column> columns) {
      this.tableName = tableName;
      this.columns = columns;
      this.primaryKey = new PrimaryKey(columns.stream().filter(column -> column.id).collect(Collectors.toList()));
    }

    public String getTableName() {
      return tableName;
    }

    public PrimaryKey getPrimaryKey() {
      return primaryKey;
    }

    /** Column name to its SQL type, in column order. */
    public ImmutableMap<String, String> getColumnMapping() {
      ImmutableMap.Builder<String, String> mapping = ImmutableMap.builder();
      columns.forEach(column -> mapping.put(column.name, column.type));
      return mapping.buildOrThrow();
    }

    /** The name of the first primary key column, or null when the table has none. */
    String primaryKeyName() {
      return primaryKey.columns.isEmpty() ? null : primaryKey.getColumn(0).getName();
    }
  }

  public static class PrimaryKey {
    private final List<Column> columns;

    PrimaryKey(List<Column> columns) {
      this.columns = columns;
    }

    public Column getColumn(int index) {
      return columns.get(index);
    }
  }

  public static class Column {
    private final String name;
    private final String type;
    private final boolean unique;
    private final boolean id;
    private final boolean generated;

    Column(String name, String type, boolean unique, boolean id, boolean generated) {
      this.name = name;
      this.type = type;
      this.unique = unique;
      this.id = id;
      this.generated = generated;
    }

    public String getName() {
      return name;
    }
  }
}
