/*
 * Builds SQL scripts for table changes, validates record field names, and uploads the finished
 * script as a .sql document. generateDdlDocument drives the main path. It runs generateCreateDdl
 * to turn an XSD schema into create or update DDL and to append INSERT and UPDATE statements for
 * row values. For table updates it adds DROP and RENAME SQL, then foreign-key, index and
 * truncation-comment SQL. The combined result is uploaded through the content service. Every SQL
 * fragment is added to one shared DdlStringAndTableMappings, and each step reads the first or only
 * table mapping in it.
 */
package com.torneno.codelessdatamodeling.services;

import com.torneno.codelessdatamodeling.CodelessDataModelingErrorCode;
import com.torneno.codelessdatamodeling.CodelessDataModelingException;
import com.torneno.codelessdatamodeling.ddl.CodelessDataModelingDdlFolder;
import com.torneno.codelessdatamodeling.entities.AddRollingSyncColumnIndexCommandData;
import com.torneno.codelessdatamodeling.entities.AlterColumnCommandData;
import com.torneno.codelessdatamodeling.entities.AlterForeignKeyConstraintColumnCommandData;
import com.torneno.codelessdatamodeling.entities.ColumnCommandData;
import com.torneno.codelessdatamodeling.entities.DatabaseColumnNameValidation;
import com.torneno.codelessdatamodeling.entities.DdlDocumentGenerationResult;
import com.torneno.codelessdatamodeling.entities.DropColumnCommandData;
import com.torneno.codelessdatamodeling.utils.CodelessDataModelingReactionUtils;
import com.torneno.codelessdatamodeling.utils.RecordFieldNameValidator;
import com.torneno.common.util.ToSnakeCaseUtil;
import com.torneno.content.ExtendedContentService;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.string.Strings;
import com.torneno.datasources.parsers.SqlServerParserDialect;
import com.torneno.rdbms.cdtgeneration.FieldNameValidator;
import com.torneno.rdbms.datasource.DataSourceDescriptor;
import com.torneno.rdbms.datasource.DataSourceProvider;
import com.torneno.rdbms.datasource.DatabaseColumnInfo;
import com.torneno.rdbms.datasource.DatabaseTableInfo;
import com.torneno.rdbms.datasource.DatabaseType;
import com.torneno.rdbms.datasource.DatabaseTypeUtils;
import com.torneno.rdbms.datasource.helper.DataSourceErrorCode;
import com.torneno.rdbms.datasource.helper.DataSourceHelperException;
import com.torneno.rdbms.datasource.helper.DataSourceHelperService;
import com.torneno.rdbms.datasource.parser.SqlParserDialect;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.type.cdt.value.CodelessDataModelingColumn;
import com.torneno.type.cdt.value.CodelessDataModelingDto;
import com.torneno.type.cdt.value.DesignerDtoRecordSourceField;
import com.torneno.type.external.config.DataStoreConfig;
import com.torneno.type.external.config.PersistedDataStoreConfigImpl;
import com.torneno.type.external.teneoimpl.DdlStringAndTableMappings;
import com.torneno.type.external.teneoimpl.SqlActionType;
import com.torneno.type.external.teneoimpl.TeneoDataStoreFactory;
import com.torneno.type.external.teneoimpl.TeneoDataStoreSqlGenerator;
import com.torneno.type.external.teneoimpl.TeneoDataStoreValidator;
import com.torneno.type.model.VersionedXSDEcoreBuilder;
import com.torneno.util.BundleUtils;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;

import io.micrometer.core.instrument.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.AbstractSequentialList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageRegistryImpl;
import org.eclipse.xsd.XSDSchema;

/**
 * Holds no mutable state of its own, only the injected collaborators and constant bundle keys, so
 * one instance can serve many calls.
 */
public class CodelessDataModelingDdlServiceImpl
    implements
        CodelessDataModelingDdlService<ImmutableDictionary>
{
  private static final Logger LOG = Logger.getLogger(CodelessDataModelingDdlServiceImpl.class);
  private final DataSourceProvider dataSourceProvider;
  private final DataSourceHelperService dataSourceHelperService;
  /**
   * Resource bundle key for the text placed in the document when no SQL was produced.
   */
  static final String NO_SQL_GENERATED = "sysrule.rtd_ff_codelessDataModeling.generateDdlReaction.noSQLGenerated";
  /**
   * Prefix that turns a line of bundle text into an SQL single-line comment in the uploaded
   * document.
   */
  static final String SQL_SINGLE_LINE_COMMENT = "-- ";
  static final String BASIC_INFO_COMMENT_A = "sysrule.rtd_ff_codelessDataModeling.generateDdlReaction.basicInfoCommentA";
  static final String TRUNCATION_COMMENT_HEADER = "sysrule.rtd_ff_codelessDataModeling.generateDdlReaction.truncationComment.header";
  static final String FILE_EXTENSION = "sql";
  /**
   * Appended to the create or update file-name key to pick the preview variant of the document
   * name.
   */
  private static final String PREVIEW_KEY_SUFFIX = ".preview";
  private static final String DESCRIPTION_BUNDLE_KEY = "sysrule.rtd_ff_codelessDataModeling.generateDdlReaction.description";
  private final Supplier<ExtendedContentService> extendedContentServiceSupplier;
  private final CodelessDataModelingDdlFolder codelessDataModelingDdlFolder;
  private final ServiceContextProvider serviceContextProvider;
  private static final String CREATE_SQL_FILE_NAME_KEY = "sysrule.rtd_ff_codelessDataModeling.generateDdlReaction.create";
  private static final String UPDATE_SQL_FILE_NAME_KEY = "sysrule.rtd_ff_codelessDataModeling.generateDdlReaction.update";
  /**
   * Key that, when present in every row dictionary, tells generateCreateDdl to split rows by their
   * INSERT or UPDATE value instead of by primary key.
   */
  private static final String SQL_ACTION = "SQL_ACTION";

  /**
   * The content service is held as a Supplier and resolved only when a document is uploaded, not
   * at construction.
   */
  public CodelessDataModelingDdlServiceImpl(DataSourceProvider dataSourceProvider, DataSourceHelperService dataSourceHelperService,
      Supplier<ExtendedContentService> extendedContentServiceSupplier, CodelessDataModelingDdlFolder codelessDataModelingDdlFolder,
      ServiceContextProvider serviceContextProvider)
  {
    this.dataSourceProvider = dataSourceProvider;
    this.dataSourceHelperService = dataSourceHelperService;
    this.extendedContentServiceSupplier = extendedContentServiceSupplier;
    this.codelessDataModelingDdlFolder = codelessDataModelingDdlFolder;
    this.serviceContextProvider = serviceContextProvider;
  }

  /**
   * Returns the schema DDL plus any INSERT and UPDATE statements built from tableValues. A null
   * tableValues yields schema DDL only.
   */
  @Override
  public DdlStringAndTableMappings generateCreateDdl(String dataSourceUuid, XSDSchema xsdSchema, boolean shouldMirrorExistingTable,
      final ImmutableDictionary[] tableValues, CodelessDataModelingDto codelessDataModelingDto)
      throws CodelessDataModelingException, DataSourceHelperException
  {

    // Fails early with BAD_CONNECTION if the UUID is not a known data source, before any schema
    // work is done.
    validateDataSource(dataSourceUuid);
    DataStoreConfig dataStoreConfig = generateTempDataStoreConfig(dataSourceUuid);
    // A fresh registry per call keeps the EMF packages generated from this schema separate from
    // any other call.
    EPackage.Registry reg = new EPackageRegistryImpl();
    VersionedXSDEcoreBuilder builder = new VersionedXSDEcoreBuilder(getIdProvider(), reg, Maps.newHashMap(), true);
    builder.generate(xsdSchema);
    TeneoDataStoreValidator validator = TeneoDataStoreFactory.getDataStoreValidator(dataStoreConfig, reg,
        dataSourceHelperService.getDatabaseConfigurationProperties(dataSourceUuid));
    DdlStringAndTableMappings tableMappings;
    try {
      // Mirroring an existing table asks for create DDL without drops; otherwise the validator
      // compares the schema with the live table and returns update DDL.
      if (shouldMirrorExistingTable) {
        tableMappings = validator.getSchemaCreateDdlAndTablesNoDrop();
      } else {
        tableMappings = validator.getSchemaUpdateDdlAndTables();
      }
    } catch (AppianException e) {
      throw new CodelessDataModelingException(CodelessDataModelingErrorCode.GENERATE_SQL_FAILED, e, e.getMessage());
    }
    // The row-value branches below add INSERT then UPDATE statements to tableMappings, in that
    // order.
    if (tableValues != null) {
      // allMatch is true for an empty array, so an empty tableValues takes this branch and both
      // statement lists are empty.
      if (Arrays.stream(tableValues).allMatch(tableValue -> tableValue.containsKey(SQL_ACTION))) {
        ImmutableDictionary[] insertArray = Arrays.stream(tableValues).filter(tableValue -> {
          return SqlActionType.INSERT.toString().equals(tableValue.getValue(SQL_ACTION).getValue());
        }).toArray(ImmutableDictionary[]::new);
        ImmutableDictionary[] updateArray = Arrays.stream(tableValues).filter(tableValue -> {
          return SqlActionType.UPDATE.toString().equals(tableValue.getValue(SQL_ACTION).getValue());
        }).toArray(ImmutableDictionary[]::new);
        // Rekeying keeps only keys that match a record field name, so the SQL_ACTION entry is
        // dropped here unless a column has that name.
        List<Map<String, Value>> insertTableValues = updateTableValuesWithColumnNames(insertArray, codelessDataModelingDto);
        List<Map<String, Value>> updateTableValues = updateTableValuesWithColumnNames(updateArray, codelessDataModelingDto);
        tableMappings = generateInsertStatements(dataSourceUuid, insertTableValues, tableMappings);
        tableMappings = generateUpdateStatements(dataSourceUuid, updateTableValues, tableMappings);
      } else {
        // If not every row carries an SQL_ACTION value we are in rolling sync.
        // Rows are split into inserts and updates based on whether they have a non-empty PK value.

        //Retrieving PK name from table mappings
        String pkFieldName = tableMappings.getTableMappings().get(0)
            .getPrimaryKey().getColumn(0).getName();

        // Rows are rekeyed to database column names first, so they can be looked up by the
        // primary-key column name taken from the table mapping.
        List<Map<String, Value>> updatedTableValues = updateTableValuesWithColumnNames(tableValues, codelessDataModelingDto);
        // A row with no primary-key entry, or one whose value prints as an empty string, becomes
        // an insert. For example, a key value of "" gives an insert and 42 gives an update.
        List<Map<String, Value>> insertTableValues = updatedTableValues.stream()
            .filter(tableValue -> !tableValue.containsKey(pkFieldName)
                || (tableValue.containsKey(pkFieldName) && tableValue.get(pkFieldName).getValue().toString().isEmpty())).toList();
        List<Map<String, Value>> updateTableValues = updatedTableValues.stream()
            .filter(tableValue -> tableValue.containsKey(pkFieldName) && !tableValue.get(pkFieldName).getValue().toString().isEmpty())
            .toList();
        // Both calls run even when one list is empty, so the generator receives an empty list in
        // that case.
        tableMappings = generateInsertStatements(dataSourceUuid, insertTableValues, tableMappings);
        tableMappings = generateUpdateStatements(dataSourceUuid, updateTableValues, tableMappings);
      }
    }

    return tableMappings;
  }

  /**
   * Adds generated INSERT SQL to tableMappings and returns the same object. A null tableMappings
   * is returned unchanged with nothing generated.
   */
  public DdlStringAndTableMappings generateInsertStatements(String dataSourceUuid, List<Map<String, Value>> tableValues,
      DdlStringAndTableMappings tableMappings) throws CodelessDataModelingException, DataSourceHelperException
  {
    if (tableMappings != null) {
      try {
        // The dialect is chosen from the database type of the data source, so the statement syntax
        // follows that database.
        SqlParserDialect sqlParser = dataSourceHelperService.getSqlParser(getDatabaseType(dataSourceUuid));
        // This assumes the table mappings only has one table mapping
        tableMappings.addSqlStatement(SqlActionType.INSERT,
            getGenerateInsertSql(sqlParser, tableValues,
                tableMappings.getTableMappings().get(0)));

      } catch (AppianException e) {
        throw new CodelessDataModelingException(CodelessDataModelingErrorCode.GENERATE_INSERT_SQL_FAILED, e);
      }
    }
    return tableMappings;
  }

  /**
   * Delegates to the static generator. As an instance method it can be replaced in a subclass
   * without touching callers.
   */
  protected String getGenerateInsertSql(SqlParserDialect sqlParser, List<Map<String, Value>> tableValues,
      TeneoDataStoreValidator.TableMapping table) throws AppianException, DataSourceHelperException
  {
    return TeneoDataStoreSqlGenerator.generateInsertStatements(sqlParser, tableValues, table);
  }

  /**
   * Delegates to the static UPDATE generator. Like the insert variant, a subclass can replace it.
   */
  protected String getGenerateUpdateSql(SqlParserDialect sqlParser, List<Map<String, Value>> tableValues,
      TeneoDataStoreValidator.TableMapping table) throws AppianException, DataSourceHelperException
  {
    return TeneoDataStoreSqlGenerator.generateUpdateStatements(sqlParser, tableValues, table);
  }

  /**
   * Throws BAD_CONNECTION when no registered data source descriptor has exactly this UUID; the
   * comparison is case-sensitive.
   */
  public void validateDataSource(String datasourceUuid) throws DataSourceHelperException
  {
    if (dataSourceProvider.getDescriptors().stream().map(DataSourceDescriptor::getUuid)
        .noneMatch(uuid -> uuid.equals(datasourceUuid))) {
      throw new DataSourceHelperException(DataSourceErrorCode.BAD_CONNECTION, "Failed to validate data source");
    }
  }

  public DdlStringAndTableMappings generateUpdateStatements(String dataSourceUuid, List<Map<String, Value>> tableValues,
      DdlStringAndTableMappings tableMappings) throws CodelessDataModelingException, DataSourceHelperException
  {
    if (tableMappings != null) {
      try {
        SqlParserDialect sqlParser = dataSourceHelperService.getSqlParser(getDatabaseType(dataSourceUuid));
        // This assumes the table mappings only has one table mapping
        tableMappings.addSqlStatement(SqlActionType.UPDATE,
            getGenerateUpdateSql(sqlParser, tableValues,
                tableMappings.getTableMappings().get(0)));
      } catch (AppianException e) {
        throw new CodelessDataModelingException(CodelessDataModelingErrorCode.GENERATE_UPDATE_SQL_FAILED, e);
      }
    }
    return tableMappings;
  }

  /**
   * Builds one drop script for the DELETE commands in columnDataList, using the live table
   * metadata to find foreign keys to drop first. Throws if the generator returns null or an empty
   * string.
   */
  public String generateDropStatements(String dataSourceUuid, String tableName, List<ColumnCommandData> columnDataList)
      throws DataSourceHelperException
  {
    DatabaseTableInfo tableInfo = dataSourceHelperService.getTableInfo(dataSourceUuid, tableName);
    SqlParserDialect sqlParser = dataSourceHelperService
        .getSqlParser(dataSourceHelperService.getDatabaseType(dataSourceUuid));
    List<String> columnsToDrop = new ArrayList<>();
    List<String> fksToDrop = new ArrayList<>();
    // Commands of other action types are skipped, so callers can pass a mixed list.
    for (ColumnCommandData columnData : columnDataList) {
      if (columnData.getSqlActionType() == SqlActionType.DELETE) {
        // A DELETE command is expected to be a DropColumnCommandData; the cast fails with
        // ClassCastException otherwise.
        String oldColumnName = ((DropColumnCommandData) columnData).getOldColumnName();
        columnsToDrop.add(oldColumnName);
        DatabaseColumnInfo columnInfo = tableInfo.getDatabaseColumnInfo(oldColumnName);
        // The column's foreign-key constraint name comes from the current table info. Blank names
        // are ignored, so columns without a foreign key add nothing to fksToDrop.
        String foreignKeyConstraint = columnInfo.getForeignKeyConstraint();
        if (StringUtils.isNotBlank(foreignKeyConstraint)) {
          fksToDrop.add(foreignKeyConstraint);
        }
      }
    }
    // Remove 'unique' constraints on columns if necessary
    List<String> alterTableStatements = dataSourceHelperService.getDropUniqueConstraintsFromColumnsStatements(dataSourceUuid, tableName,
        columnsToDrop);
    // Unique-constraint removals, column names and foreign-key names are passed separately, so the
    // generator can order the constraint drops before the column drops.
    String dropScript = getDropStatementSql(sqlParser, tableName, alterTableStatements, columnsToDrop, fksToDrop);
    // An empty script is an error here, unlike generateRenameStatements, which returns null when
    // there is nothing to do.
    if (Strings.isNullOrEmpty(dropScript)) {
      throw new DataSourceHelperException(DataSourceErrorCode.FAILED_TO_GENERATE_DROP_SQL, "No drop SQL statements were generated");
    }
    return dropScript;
  }

  /**
   * Returns null when no RENAME command is present. This lets generateUpdateSQL skip adding a
   * rename statement without catching an exception.
   */
  public String generateRenameStatements(DatabaseTableInfo databaseTableInfo, String dataSourceUuid,
      List<ColumnCommandData> columnsToChange) throws DataSourceHelperException
  {
    List<AlterColumnCommandData> columnsToRename = columnsToChange.stream()
        .filter(columnData -> columnData.getSqlActionType().equals(SqlActionType.RENAME))
        .map(AlterColumnCommandData.class::cast).collect(Collectors.toList());
    // Empty means no RENAME commands survived the filter, not that columnsToChange was empty.
    if (CollectionUtils.isEmpty(columnsToRename)) {
      return null;
    }
    SqlParserDialect sqlParser = dataSourceHelperService
        .getSqlParser(dataSourceHelperService.getDatabaseType(dataSourceUuid));
    // Each rename becomes a map of old name, new name and current column type, the shape the
    // rename generator reads.
    List<Map<String, String>> columnsToRenameMap = columnsToRename.stream()
        .map(columnData -> buildRenamedColumnMap(databaseTableInfo, columnData))
        .collect(Collectors.toList());
    String renameScript = getRenameStatementSql(sqlParser, databaseTableInfo.getTableName(), columnsToRenameMap);
    if (Strings.isNullOrEmpty(renameScript)) {
      throw new DataSourceHelperException(DataSourceErrorCode.FAILED_TO_GENERATE_RENAME_SQL, "No rename SQL statements were generated");
    }
    return renameScript;
  }

  /**
   * The double-brace initializer creates an anonymous HashMap subclass. It behaves as a plain map
   * with the three fixed keys.
   */
  private Map<String, String> buildRenamedColumnMap(DatabaseTableInfo databaseTableInfo, AlterColumnCommandData renameColumnData)
  {
    String oldColumnName = renameColumnData.getOldColumnName();
    DatabaseColumnInfo columnInfo = databaseTableInfo.getDatabaseColumnInfo(oldColumnName);
    return new HashMap<String, String>()
    {{
      put("oldColumnName", oldColumnName);
      put("newColumnName", renameColumnData.getNewColumnName());
      // The type comes from the existing column's info, so the column keeps its current database
      // type. It requires the old column to exist in databaseTableInfo.
      put("databaseDatatype", columnInfo.generateColumnType());
    }};
  }

  /**
   * Builds foreign-key SQL for the FK_CONSTRAINT commands. Each command gives the base column (its
   * new name) and the target table and column. Throws if the generator returns nothing.
   */
  public String generateFkConstraintStatements(String dataSourceUuid, String tableName, List<ColumnCommandData> columnsToConstraint)
      throws DataSourceHelperException
  {
    SqlParserDialect sqlParser = dataSourceHelperService
        .getSqlParser(dataSourceHelperService.getDatabaseType(dataSourceUuid));
    // Non-FK commands are filtered out before the cast, so only
    // AlterForeignKeyConstraintColumnCommandData instances are cast.
    List<Map<String, String>> columnsToAddFkConstraint = columnsToConstraint.stream()
        .filter(columnData -> columnData.getSqlActionType().equals(SqlActionType.FK_CONSTRAINT))
        .map(AlterForeignKeyConstraintColumnCommandData.class::cast)
        .map(columnData -> new HashMap<String, String>()
        {{
          put("baseTableName", tableName);
          put("targetTableName", columnData.getTargetTableName());
          put("baseColumnName", columnData.getNewColumnName());
          put("targetColumnName", columnData.getTargetColumnName());
        }}).collect(Collectors.toList());
    // Every existing constraint name in the data source, plus the maximum name length, is passed
    // so the generator can take both into account when naming new constraints.
    Set<String> existingConstraintNames = dataSourceHelperService.getAllConstraints(dataSourceUuid);
    String fkConstraintScript = getFkConstraintStatementSql(sqlParser, tableName, columnsToAddFkConstraint, existingConstraintNames,
        dataSourceHelperService.getMaxSqlNameLength(dataSourceUuid));
    if (Strings.isNullOrEmpty(fkConstraintScript)) {
      throw new DataSourceHelperException(DataSourceErrorCode.FAILED_TO_GENERATE_FK_CONSTRAINT_SQL,
          "No fk constraint SQL statements were generated");
    }
    return fkConstraintScript;
  }

  /**
   * Maps each index name to its column list and generates the index SQL. Collectors.toMap throws
   * IllegalStateException if two commands produce the same index name.
   */
  String getIndexStatementSql(SqlParserDialect sqlParser, String tableName,
      List<AddRollingSyncColumnIndexCommandData> addColumnIndexCommandData, int maxNameLength)
  {
    // Multi-column indexes are used for every database except SQL Server
    boolean useMultiColumnIndex = !(sqlParser instanceof SqlServerParserDialect);
    // Index names depend on the table name and the data source's maximum SQL name length. The
    // column string depends on whether multi-column indexes are used.
    Map<String, AbstractSequentialList<String>> indexNameColumnNameMap = addColumnIndexCommandData.stream().collect(
        Collectors.toMap(c -> c.getColumnIndexName(tableName, maxNameLength), c -> c.getIndexedColumnString(useMultiColumnIndex)));
    return TeneoDataStoreSqlGenerator.generateIndexStatement(sqlParser, tableName, indexNameColumnNameMap);
  }

  /**
   * Builds create-index SQL for the CREATE_INDEX commands and throws FAILED_TO_GENERATE_INDEX_SQL
   * when the generator returns null or an empty string.
   */
  public String generateIndexStatements(String dataSourceUuid, String tableName, List<ColumnCommandData> columnsToIndex)
      throws DataSourceHelperException
  {
    SqlParserDialect sqlParser = dataSourceHelperService
        .getSqlParser(dataSourceHelperService.getDatabaseType(dataSourceUuid));
    // Only CREATE_INDEX commands are kept before casting them to
    // AddRollingSyncColumnIndexCommandData.
    List<AddRollingSyncColumnIndexCommandData> columnsToAddIndices = columnsToIndex.stream()
        .filter(columnData -> columnData.getSqlActionType().equals(SqlActionType.CREATE_INDEX))
        .map(AddRollingSyncColumnIndexCommandData.class::cast)
        .collect(Collectors.toList());
    String indexScript = getIndexStatementSql(sqlParser, tableName, columnsToAddIndices,
        dataSourceHelperService.getMaxSqlNameLength(dataSourceUuid));
    if (Strings.isNullOrEmpty(indexScript)) {
      throw new DataSourceHelperException(DataSourceErrorCode.FAILED_TO_GENERATE_INDEX_SQL, "No create index SQL statements were generated");
    }
    return indexScript;
  }

  /**
   * Package-private delegate to the static drop generator; tests or subclasses in the package can
   * override it.
   */
  String getDropStatementSql(SqlParserDialect sqlParser, String tableName, List<String> alterTableStatements,
      List<String> columnsToDrop, List<String> constraintsToDrop)
  {
    return TeneoDataStoreSqlGenerator.generateDropStatements(sqlParser, tableName, alterTableStatements, columnsToDrop, constraintsToDrop);
  }

  /**
   * Delegates to the static rename generator, which receives the per-column maps built by
   * buildRenamedColumnMap.
   */
  String getRenameStatementSql(SqlParserDialect sqlParser, String tableName, List<Map<String, String>> columnsToRename)
      throws DataSourceHelperException
  {
    return TeneoDataStoreSqlGenerator.generateRenameStatements(sqlParser, tableName, columnsToRename);
  }

  /**
   * Delegates foreign-key generation, passing the existing constraint names and the maximum name
   * length through unchanged.
   */
  String getFkConstraintStatementSql(SqlParserDialect sqlParser, String tableName,
      List<Map<String, String>> columnsToConstraint, Set<String> existingConstraintNames, int maxSqlNameLength)
      throws DataSourceHelperException
  {
    return TeneoDataStoreSqlGenerator
        .generateFkConstraintStatements(sqlParser, tableName, columnsToConstraint, existingConstraintNames, maxSqlNameLength);
  }

  /**
   * Builds all SQL for a create or update and uploads it as a document. Returns the upload result
   * together with the collected statements and resolved column mappings.
   */
  @Override
  public DdlDocumentGenerationResult generateDdlDocument(XSDSchema xsdSchema, boolean shouldMirrorExistingTable,
      ImmutableDictionary[] tableValues, CodelessDataModelingDto codelessDataModelingDto, boolean isTableUpdate,
      boolean isPreview, List<ColumnCommandData> columnsToChange)
      throws CodelessDataModelingException, DataSourceHelperException, AppianException
  {
    // The file-name key differs for update and create; generateDdlFileName adds the preview suffix
    // later if needed.
    final String resourceKey = isTableUpdate ? UPDATE_SQL_FILE_NAME_KEY : CREATE_SQL_FILE_NAME_KEY;
    final Locale locale = serviceContextProvider.get().getLocale();
    String datasourceUuid = codelessDataModelingDto.getDatasourceUuid();
    // Must run first: every later step adds its SQL to this object and reads its single table
    // mapping.
    DdlStringAndTableMappings ddlStringAndTableMappings = generateCreateDdl(datasourceUuid, xsdSchema, shouldMirrorExistingTable,
        tableValues, codelessDataModelingDto);
    // Iterables.getOnlyElement throws if the generated DDL maps to zero tables or to more than
    // one, so this method supports one table at a time.
    final TeneoDataStoreValidator.TableMapping tableMapping = Iterables
        .getOnlyElement(ddlStringAndTableMappings.getTableMappings());
    String tableName = tableMapping.getTableName();
    DatabaseTableInfo databaseTableInfo;
    // Updates read the live table and add DROP and RENAME SQL. Creates get an empty
    // DatabaseTableInfo, since the table does not exist yet.
    if (isTableUpdate) {
      databaseTableInfo = generateUpdateSQL(columnsToChange, datasourceUuid, ddlStringAndTableMappings);
    } else {
      // An empty column map means no existing columns are known, which the column-mapping
      // resolution receives for a create.
      databaseTableInfo = new DatabaseTableInfo(dataSourceHelperService.getDatabaseProductName(datasourceUuid),
          tableName, Collections.emptyMap());
    }

    // Each Optional is empty when columnsToChange is null or empty, or has no command of that
    // action type.
    Optional<String> optionalFkSql = generateSqlForAction(codelessDataModelingDto, columnsToChange, datasourceUuid,
        SqlActionType.FK_CONSTRAINT, this::generateFkConstraintStatements);
    Optional<String> optionalIndexSql = generateSqlForAction(codelessDataModelingDto, columnsToChange, datasourceUuid,
        SqlActionType.CREATE_INDEX, this::generateIndexStatements);

    // Foreign-key SQL is added before index SQL, and both are added after any DROP and RENAME SQL
    // from generateUpdateSQL.
    optionalFkSql.ifPresent(sql -> ddlStringAndTableMappings.addSqlStatement(SqlActionType.FK_CONSTRAINT, sql));
    optionalIndexSql.ifPresent(sql -> ddlStringAndTableMappings.addSqlStatement(SqlActionType.CREATE_INDEX, sql));

    // The truncation comment is added last, after all generated statements.
    Optional<String> truncationComment = generateTruncationCommentSql(codelessDataModelingDto, isTableUpdate, columnsToChange, locale);
    truncationComment.ifPresent(comment -> ddlStringAndTableMappings.addSqlStatement(SqlActionType.TRUNCATION_COMMENT, comment));
    String documentName = generateDdlFileName(tableName, isPreview, locale, resourceKey);

    // The mapping from the generated table is adjusted for renamed columns, using the live table
    // info on update or the empty info on create.
    ImmutableMap<String, String> originalColumnMappings = tableMapping.getColumnMapping();
    Value<ImmutableDictionary> columnMappings = CodelessDataModelingReactionUtils
        .resolveRenamedColumnMappings(codelessDataModelingDto.getColumns(), originalColumnMappings, columnsToChange, databaseTableInfo, isTableUpdate);

    // The dialect supplies the info-comment resource and the line break used when mirroring an
    // existing table.
    SqlParserDialect sqlParser = dataSourceHelperService.getSqlParser(getDatabaseType(datasourceUuid));

    // The content service is resolved from its supplier only now, at upload time.
    return createDdlDocumentInner(tableMapping.getTableName(), ddlStringAndTableMappings.getDdlString(), shouldMirrorExistingTable, locale,
        documentName, ddlStringAndTableMappings, columnMappings,
        extendedContentServiceSupplier.get(), codelessDataModelingDdlFolder.getId(), sqlParser);
  }

  /**
   * Generates the truncation comment text listing the columns whose names exceed the
   * data source's maximum SQL name length. Returns an empty Optional if no column would
   * be truncated or the maximum length can't be determined.
   */
  Optional<String> generateTruncationCommentSql(CodelessDataModelingDto codelessDataModelingDto, boolean isTableUpdate,
      List<ColumnCommandData> columnsToChange, Locale locale)
  {
    int maxSqlNameLength;
    try {
      maxSqlNameLength = dataSourceHelperService.getMaxSqlNameLength(codelessDataModelingDto.getDatasourceUuid());
    } catch (DataSourceHelperException e) {
      // If call to get max column length for the given Datasource fails, we can't know for sure that
      // a column will be truncated so we will not log a comment. An error will be logged
      // for the admin to investigate, but no errors are surfaced to the user.
      LOG.error("Failed to get max column length", e);
      return Optional.empty();
    }
    // Record fields and, on update, altered columns both add bullets to this one body, so a single
    // comment lists every long name.
    StringBuilder truncationCommentBody = new StringBuilder();
    final String listBullet = "\n    - ";
    // Only new columns are checked; existing columns already have their database names.
    for (final CodelessDataModelingColumn column : codelessDataModelingDto.getColumns()) {
      if (!column.isIsExisting()) {
        // The snake-cased record field name is measured, but the column name is listed. For
        // example, with a limit of 30, a snake-cased name of 35 characters adds a bullet holding
        // its column name.
        final String recordFieldName = ToSnakeCaseUtil.toSnakeCase(column.getRecordFieldName());
        if (recordFieldName.length() > maxSqlNameLength) {
          truncationCommentBody.append(listBullet);
          truncationCommentBody.append(column.getColumnName());
        }
      }
    }

    // Create requests skip this loop, so columnsToChange may be null when isTableUpdate is false.
    if (isTableUpdate) {
      for (ColumnCommandData columnToChange : columnsToChange) {
        if (columnToChange instanceof AlterColumnCommandData) {
          // The untruncated new name is measured while the possibly shortened new name is listed,
          // so the comment shows the name that will be used.
          String untruncatedColumnName = ((AlterColumnCommandData) columnToChange).getUntruncatedNewColumnName();
          if (untruncatedColumnName.length() > maxSqlNameLength) {
            truncationCommentBody.append(listBullet);
            truncationCommentBody.append(((AlterColumnCommandData) columnToChange).getNewColumnName());
          }
        }
      }
    }

    ResourceBundle bundle = BundleUtils.getBundle("appian.system.scripting-functions.resource_appian_internal", locale);
    final String truncationCommentBodyString = truncationCommentBody.toString();
    // No bullets means no long names, so no comment is produced.
    if (!truncationCommentBodyString.isEmpty()) {
      String truncationCommentHeaderString = BundleUtils.getText(bundle, TRUNCATION_COMMENT_HEADER);
      return Optional.of("/* " + truncationCommentHeaderString + truncationCommentBodyString + " */" + "\n");
    }
    return Optional.empty();
  }

  /**
   * Generates SQL for a specific action type if any column requires it.
   */
  public Optional<String> generateSqlForAction(CodelessDataModelingDto codelessDataModelingDto,
      List<ColumnCommandData> columnsToChange, String datasourceUuid, SqlActionType action,
      StatementGeneratorFunction<String, String, List<ColumnCommandData>, String> actionStatementGenerator)
      throws DataSourceHelperException
  {
    // A null or empty command list gives no SQL without calling the generator.
    if (CollectionUtils.isEmpty(columnsToChange)) {
      return Optional.empty();
    }
    // The whole list is passed to the generator, not just matching commands; each generator
    // filters by its own action type.
    boolean statementsNeeded = columnsToChange.stream().anyMatch(column -> action.equals(column.getSqlActionType()));
    if (statementsNeeded) {
      String tableName = codelessDataModelingDto.getTableName();
      // The table name comes from the DTO, not from the generated table mapping.
      return Optional.of(actionStatementGenerator.apply(datasourceUuid, tableName, columnsToChange));
    }
    return Optional.empty();
  }

  /**
   * A three-argument function that can throw DataSourceHelperException. It lets method references
   * such as generateFkConstraintStatements be passed to generateSqlForAction.
   */
  public interface StatementGeneratorFunction<T, U, V, R>
  {
    R apply(T t, U u, V v) throws DataSourceHelperException;
  }

  /**
   * Validates the record type fields and custom fields against invalid names and against
   * conflicts with the original fields, the relationships and each other.
   */
  public List<DatabaseColumnNameValidation> validateRecordTypeFields(CodelessDataModelingDto codelessDataModelingDto,
      List<CodelessDataModelingColumn> originalFields)
  {
    // Keys are lowercased so later conflict checks ignore case. Two original fields with the same
    // lowercased name make toMap throw IllegalStateException.
    Map<String, CodelessDataModelingColumn> namesToFieldMap = CollectionUtils.isEmpty(originalFields) ? Collections.emptyMap()
        : originalFields.stream().collect(Collectors.toMap(column -> column.getRecordFieldName().toLowerCase(), Function.identity()));
    // Relationship names are also lowercased, matching the lowercased field name they are compared
    // with.
    List<String> relationshipNames = codelessDataModelingDto.getRelationships().stream()
        .map(relationship -> relationship.getName().toLowerCase()).collect(Collectors.toList());
    List<CodelessDataModelingColumn> recordTypeFields = codelessDataModelingDto.getColumns();
    // We do have to validate these custom fields against conflicts with the rest of the fields
    List<DesignerDtoRecordSourceField> customFields = codelessDataModelingDto.getCustomFields();
    // The conflict map is built from record fields and custom fields together, so a custom field
    // can conflict with a record field and the reverse.
    final String[] fieldNames = getAllFieldNames(recordTypeFields, customFields);
    Map<String, List<String>> columnNameConflicts = RecordFieldNameValidator.createFieldNameConflictMap(fieldNames);
    // One validation per record field, in list order, followed by one per custom field.
    List<DatabaseColumnNameValidation> validations = recordTypeFields.stream()
        .map(column -> validateRecordTypeField(column, namesToFieldMap, relationshipNames, columnNameConflicts))
        .collect(Collectors.toList());
    // Custom fields skip the original-field and relationship checks and only get the name checks
    // in validateFieldName.
    if (!CollectionUtils.isEmpty(customFields)) {
      validations.addAll(
          customFields.stream().map(customField -> validateFieldName(customField.getFieldName(), columnNameConflicts))
              .collect(Collectors.toList()));
    }
    return validations;
  }

  /**
   * Collects record field names, then any custom field names, in that order. Names keep their
   * original case.
   */
  private static String[] getAllFieldNames(List<CodelessDataModelingColumn> recordTypeFields, List<DesignerDtoRecordSourceField> customFields)
  {
    List<String> recordTypeFieldNames = recordTypeFields.stream().map(CodelessDataModelingColumn::getRecordFieldName)
        .collect(Collectors.toList());
    if (!CollectionUtils.isEmpty(customFields)) {
      recordTypeFieldNames.addAll(customFields.stream().map(DesignerDtoRecordSourceField::getFieldName).collect(Collectors.toList()));
    }
    return recordTypeFieldNames.toArray(new String[0]);
  }

  /**
   * Checks run in order: unnamed new field, clash with a different original field, clash with a
   * relationship, then the general name rules. The first failing check decides the result.
   */
  private DatabaseColumnNameValidation validateRecordTypeField(CodelessDataModelingColumn column,
      Map<String, CodelessDataModelingColumn> namesToColumnMap, List<String> relationshipNames,
      Map<String, List<String>> columnNameConflicts)
  {
    String columnName = column.getRecordFieldName();
    // Only new fields may have an empty name; existing fields go on to the lowercase lookup below.
    if (!column.isIsExisting() && StringUtils.isEmpty(columnName)) {
      // New fields without a name are treated as valid
      return DatabaseColumnNameValidation.VALID_COLUMN;
    }

    // Check if any of the records/column names are already taken by another column in this record type
    String lowercaseColumnName = columnName.toLowerCase();
    CodelessDataModelingColumn origColumn = namesToColumnMap.get(lowercaseColumnName);
    // Matching UUIDs mean the field found is this same field, so keeping its own name is not a
    // conflict.
    if (origColumn != null && !origColumn.getUuid().equals(column.getUuid())) {
      return new DatabaseColumnNameValidation.DatabaseColumnNameValidationBuilder()
          .setNoConflictWithOriginalField(false)
          .setNameConflicts(origColumn.getRecordFieldName())
          .build();
    }

    // Check if a record/column name is already taken by a relationship
    if (relationshipNames.contains(lowercaseColumnName)) {
      return DatabaseColumnNameValidation.COLUMN_NAME_CONFLICT_WITH_RELATIONSHIP;
    }

    // Passes the original-case name, so length and character checks see the name as typed.
    return validateFieldName(columnName, columnNameConflicts);
  }

  /**
   * Returns a validation that records length, start character, allowed characters and conflicts,
   * rather than stopping at the first failure.
   */
  private DatabaseColumnNameValidation validateFieldName(String fieldName, Map<String, List<String>> columnNameConflicts)
  {
    // An empty or whitespace-only name is rejected here, before charAt(0) is read below.
    if (fieldName.replaceAll("\\s+", "").equals("")) {
      return DatabaseColumnNameValidation.COLUMN_NAME_INVALID_CHARS;
    }
    // The start character is checked against a fixed set in RecordFieldNameValidator. A leading
    // space, for example, fails this check.
    boolean hasValidStartCharacter = RecordFieldNameValidator.VALID_NAME_START_CHARACTERS.indexOf(fieldName.charAt(0)) != -1;
    // Looks this name up in the conflict map built from all field names.
    String nameConflicts = RecordFieldNameValidator.getFieldNameConflictStr(columnNameConflicts, fieldName);
    return new DatabaseColumnNameValidation.DatabaseColumnNameValidationBuilder()
        .setHasValidLength(FieldNameValidator.isValidLength(fieldName))
        .setHasValidStartCharacter(hasValidStartCharacter)
        .setHasValidCharacters(hasValidStartCharacter && RecordFieldNameValidator.containsOnlyValidCharacters(fieldName))
        .setNameConflicts(nameConflicts)
        .build();
  }

  /**
   * Builds the document bytes from the SQL text and uploads them with a localized description into
   * the given folder. Any failure during byte building or upload is wrapped as
   * GENERATE_SQL_DOCUMENT_PERSIST_ERROR.
   */
  public static DdlDocumentGenerationResult createDdlDocumentInner(String recordName, String documentContents,
      boolean shouldMirrorExistingTable, Locale locale, String documentName, DdlStringAndTableMappings ddlStringAndTableMappings,
      Value<ImmutableDictionary> columnMappings, ExtendedContentService contentService, Long folderId, SqlParserDialect sqlParser)
      throws CodelessDataModelingException
  {
    // Set to true only when the SQL text is blank, so callers can tell a placeholder document from
    // real SQL.
    boolean isEmpty = false;
    ResourceBundle bundle = BundleUtils.getBundle("appian.system.scripting-functions.resource_appian_internal", locale);
    // The description is built before the try block, so a bundle failure here is not wrapped in
    // the persist error.
    String documentDescription = BundleUtils.getText(bundle, DESCRIPTION_BUNDLE_KEY, new String[] { recordName });
    try {
      byte[] bytes;
      // A blank script still produces a document holding one SQL comment line with the no-SQL
      // text.
      if (StringUtils.isBlank(documentContents)) {
        isEmpty = true;
        // Represents when no SQL Generated (e.g. no data type changes)
        String noSqlGeneratedText = BundleUtils.getText(bundle, NO_SQL_GENERATED);
        bytes = SQL_SINGLE_LINE_COMMENT.concat(noSqlGeneratedText).getBytes(StandardCharsets.UTF_8);
      } else if (shouldMirrorExistingTable) {
        // When mirroring an existing table, two comment lines of bundle text come before the SQL,
        // and the dialect supplies the second resource and the line break after it.
        bytes = SQL_SINGLE_LINE_COMMENT.concat(BundleUtils.getText(bundle, BASIC_INFO_COMMENT_A))
            .concat("\n")
            .concat(SQL_SINGLE_LINE_COMMENT)
            .concat(BundleUtils.getText(bundle, sqlParser.getResourceForInfoComment()))
            .concat(sqlParser.getDdlDocumentGenerationResultNewLine())
            .concat(documentContents)
            .getBytes(StandardCharsets.UTF_8);
      } else {
        // New tables and updates upload the SQL text as is, encoded as UTF-8.
        bytes = documentContents.getBytes(StandardCharsets.UTF_8);
      }
      // The returned result bundles the upload result, the empty flag, the statement collection
      // and the resolved column mappings.
      return new DdlDocumentGenerationResult(
          contentService.upload(documentName,
              documentDescription,
              FILE_EXTENSION,
              folderId,
              new ByteArrayInputStream(bytes)),
          isEmpty,
          ddlStringAndTableMappings,
          columnMappings);
    } catch (Exception e) {
      // Catching Exception also wraps runtime errors from the upload or the bundle lookups, so
      // callers see a single error code.
      throw new CodelessDataModelingException(CodelessDataModelingErrorCode.GENERATE_SQL_DOCUMENT_PERSIST_ERROR, e);
    }
  }

  /**
   * The file name comes from a localized template filled with the record name and the current
   * time. Two calls in the same millisecond give the same name.
   */
  public static String generateDdlFileName(String recordName, boolean isPreview, Locale locale, String resourceKey)
  {
    // Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss.fffffffff, which is passed as the
    // template's second argument.
    String timeStamp = new Timestamp(System.currentTimeMillis()).toString();
    ResourceBundle bundle = BundleUtils.getBundle("appian.system.scripting-functions.resource_appian_internal", locale);
    // Preview names use a separate bundle entry, the base key plus ".preview".
    if (isPreview) {
      resourceKey += PREVIEW_KEY_SUFFIX;
    }
    return BundleUtils.getText(bundle, resourceKey, new String[] { recordName, timeStamp });
  }

  /**
   * For table updates, adds DROP SQL, then RENAME SQL, to tableMappings. Returns the live table
   * info that both steps used. Returns null with nothing added when there are no commands or no
   * table mapping.
   */
  DatabaseTableInfo generateUpdateSQL(List<ColumnCommandData> columnsToChange, String datasourceUuid,
      DdlStringAndTableMappings tableMappings)
      throws DataSourceHelperException
  {
    if (CollectionUtils.isEmpty(columnsToChange)) {
      return null;
    }
    // Uses the first table mapping's name; generateDdlDocument has already checked there is
    // exactly one.
    String tableName = tableMappings.getTableMappings()
        .stream()
        .map(TeneoDataStoreValidator.TableMapping::getTableName)
        .findFirst()
        .orElse(null);
    if (tableName == null) {
      return null;
    }

    // The table info is read once before any SQL is generated. Both rename and column-mapping
    // resolution then see the table as it currently exists.
    DatabaseTableInfo tableInfo = dataSourceHelperService.getTableInfo(datasourceUuid, tableName);
    // Only DELETE commands are passed, although generateDropStatements would also filter them.
    List<ColumnCommandData> columnsToDelete = columnsToChange.stream()
        .filter(columnData -> columnData.getSqlActionType().equals(SqlActionType.DELETE))
        .collect(Collectors.toList());
    boolean deletesPresent = !CollectionUtils.isEmpty(columnsToDelete);
    // The drop script is added only when deletes exist, because generateDropStatements throws on
    // an empty result.
    if (deletesPresent) {
      tableMappings.addSqlStatement(SqlActionType.DELETE, generateDropStatements(datasourceUuid, tableName, columnsToDelete));
    }

    // Add the rename SQL to the update statements.
    String renameSql = generateRenameStatements(tableInfo, datasourceUuid, columnsToChange);
    // A null result from generateRenameStatements, meaning no renames, is treated like blank and
    // nothing is added.
    if (StringUtils.isNotBlank(renameSql)) {
      tableMappings.addSqlStatement(SqlActionType.RENAME, renameSql);
    }
    // The caller uses this info when resolving renamed column mappings.
    return tableInfo;
  }

  /**
   * Gives each classifier a negative id, counting down from -1 in iteration order. For example,
   * three classifiers get -1, -2 and -3.
   */
  private VersionedXSDEcoreBuilder.IdProvider getIdProvider()
  {
    return (eClassifiers, xsdTypeProvider) -> {
      Map<EClassifier, Long> eclassifierDtIds = new HashMap<>();
      // The counter is local to each call of the lambda, so each schema generation starts again at
      // -1.
      long id = -1;
      for (EClassifier eClassifier : eClassifiers) {
        eclassifierDtIds.put(eClassifier, id);
        id--;
      }

      return eclassifierDtIds;
    };
  }

  /**
   * Builds an unsaved data store config that carries only the data source key. It is enough for
   * the validator to find the target database.
   */
  DataStoreConfig generateTempDataStoreConfig(String datasourceUuid)
  {
    DataStoreConfig dataStoreConfig = new PersistedDataStoreConfigImpl();
    dataStoreConfig.setDataSourceKey(datasourceUuid);
    return dataStoreConfig;
  }

  /**
   * Rekeys each row from record field names to database column names, keeping row order. For
   * example, {firstName: "Ann"} with a column whose record field is firstName and column name
   * FIRST_NAME becomes {FIRST_NAME: "Ann"}.
   */
  List<Map<String, Value>> updateTableValuesWithColumnNames(ImmutableDictionary[] tableValues,
      CodelessDataModelingDto codelessDataModelingDto)
  {
    List<Map<String, Value>> updatedTableValues = new ArrayList<>();
    List<CodelessDataModelingColumn> columns = codelessDataModelingDto.getColumns();
    // Each input row gives exactly one output map, even if no key matches and the map is empty.
    for (ImmutableDictionary rowValue : tableValues) {
      Map<String, Value> rowValuesUpdated = new HashMap<>();
      // Keys with no matching record field name are dropped, including control keys such as
      // SQL_ACTION.
      for (var key : rowValue.getKeys()) {
        // The match is case-sensitive, and the first matching column wins.
        for (var col : columns) {
          if (key.equals(col.getRecordFieldName())) {
            rowValuesUpdated.put(col.getColumnName(), rowValue.getValue(key));
            break;
          }
        }
      }
      updatedTableValues.add(rowValuesUpdated);
    }
    return updatedTableValues;
  }

  /**
   * Package-private wrapper around the static lookup, so the database-type resolution used for
   * insert, update and document generation can be overridden in the same package.
   */
  DatabaseType getDatabaseType(String dataSourceUuid) throws AppianException
  {
    return DatabaseTypeUtils.getDatabaseType(dataSourceUuid);
  }
}
