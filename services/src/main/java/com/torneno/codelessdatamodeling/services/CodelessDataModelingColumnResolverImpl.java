/*
 * Turns the difference between a table's initial columns and the designer's updated model into a
 * list of column commands. getChangedColumnsData collects, in order, drop and rename commands from
 * comparing columns by uuid, foreign key constraint commands for new columns that are sources of
 * many-to-one relationships, and rolling-sync index commands. The foreign key step first selects
 * target record uuids, then matches each one to a relationship, its new source column and the
 * target field from the supplied source-field metadata, removing matched entries so each is used
 * once. The data-source helper supplies the identifier length limit used to truncate renamed
 * columns.
 */
package com.torneno.codelessdatamodeling.services;

import com.torneno.codelessdatamodeling.CodelessDataModelingErrorCode;
import com.torneno.codelessdatamodeling.CodelessDataModelingException;
import com.torneno.codelessdatamodeling.entities.AddRollingSyncColumnIndexCommandData;
import com.torneno.codelessdatamodeling.entities.AlterColumnCommandData;
import com.torneno.codelessdatamodeling.entities.AlterForeignKeyConstraintColumnCommandData;
import com.torneno.codelessdatamodeling.entities.ColumnCommandData;
import com.torneno.codelessdatamodeling.entities.DropColumnCommandData;
import com.torneno.common.util.ToSnakeCaseUtil;
import com.torneno.rdbms.datasource.helper.DataSourceHelperException;
import com.torneno.rdbms.datasource.helper.DataSourceHelperService;
import com.torneno.record.relatedrecords.RelationshipType;
import com.torneno.type.cdt.value.CodelessDataModelingColumn;
import com.torneno.type.cdt.value.CodelessDataModelingDto;
import com.torneno.type.cdt.value.DesignerDtoRecordRelationshipCfg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class CodelessDataModelingColumnResolverImpl implements CodelessDataModelingColumnResolver {

  private final DataSourceHelperService dataSourceHelper;

  public CodelessDataModelingColumnResolverImpl(DataSourceHelperService dataSourceHelper) {
    this.dataSourceHelper = dataSourceHelper;
  }

  @Override
  public List<ColumnCommandData> getChangedColumnsData(List<CodelessDataModelingColumn> initialColumns,
                                                       CodelessDataModelingDto codelessDataModelingDto,
                                                       Map<String, RecordTypeSourceFieldMetadata> sourceFieldMetadata)
      throws CodelessDataModelingException, DataSourceHelperException {
    List<CodelessDataModelingColumn> updatedColumns = codelessDataModelingDto.getColumns();
    // An empty updated column list returns before the data source is queried for its identifier
    // limit, so no commands of any kind are produced, not even drops for the initial columns.
    if (updatedColumns.isEmpty()) {
      return Collections.emptyList();
    }

    final List<ColumnCommandData> columnCommandDataList = new ArrayList<>();
    int identifierLimit = dataSourceHelper.getMaxSqlNameLength(codelessDataModelingDto.getDatasourceUuid());

    String pkColumnUuid = codelessDataModelingDto.getPkColumnUuid();
    // The primary key name is looked up by uuid among the updated columns; if no column has that
    // uuid, the index commands get an empty string as the key name.
    Optional<CodelessDataModelingColumn> pkColumn = codelessDataModelingDto.getColumns().stream()
        .filter(col -> col.getUuid().equals(pkColumnUuid))
        .findFirst();
    String pkName = pkColumn.isPresent() ? pkColumn.get().getColumnName() : "";
    // Commands are appended in a fixed order: drops and renames, then foreign key constraints,
    // then indexes.
    columnCommandDataList.addAll(getAlterDropColumnData(initialColumns, updatedColumns, identifierLimit));
    columnCommandDataList.addAll(getForeignKeyGenerationColumnData(codelessDataModelingDto, sourceFieldMetadata));
    columnCommandDataList.addAll(getIndexGenerationColumnData(codelessDataModelingDto, pkName));
    return columnCommandDataList;
  }

  private List<ColumnCommandData> getAlterDropColumnData(List<CodelessDataModelingColumn> initialColumns,
                                                         List<CodelessDataModelingColumn> updatedColumns,
                                                         int identifierLimit) {
    List<ColumnCommandData> columnCommandDataList = new ArrayList<>();
    // Only initial columns are walked, so columns that exist only in the updated list produce no
    // command here.
    for (CodelessDataModelingColumn initialCol : initialColumns) {
      String initialColumnName = initialCol.getColumnName();
      String initialColumnUuid = initialCol.getUuid();

      CodelessDataModelingColumn columnPresent = updatedColumns.stream()
          .filter(updatedColumn -> initialColumnUuid.equals(updatedColumn.getUuid()))
          .findFirst()
          .orElse(null);

      // An initial column whose uuid is absent from the updated list is dropped under its current
      // column name.
      if (columnPresent == null) {
        columnCommandDataList.add(new DropColumnCommandData(initialColumnName));
        continue;
      }

      String initialFieldName = initialCol.getRecordFieldName();
      String presentFieldName = columnPresent.getRecordFieldName();
      // A rename happens only when both record field names are non-null and differ by more than
      // letter case; changing "OrderDate" to "orderdate" produces no command.
      if (initialFieldName != null && presentFieldName != null && StringUtils.compareIgnoreCase(initialFieldName, presentFieldName) != 0) {
        String updatedColumnName = ToSnakeCaseUtil.toSnakeCase(presentFieldName);
        // The new name is the snake-case form of the field name, cut to the data source's limit:
        // with a limit of 30, a 35-character name keeps its first 30 characters, and both the cut
        // name and the full name go into the command.
        String truncatedColumnName = updatedColumnName.length() > identifierLimit ? updatedColumnName.substring(0, identifierLimit) : updatedColumnName;
        columnCommandDataList.add(new AlterColumnCommandData(initialColumnName, truncatedColumnName, updatedColumnName));
      }
    }

    return columnCommandDataList;
  }

  /**
   * Find foreign key constraint commands for the new columns that are sources of many-to-one relationships.
   *
   * @param codelessDataModelingDto UI object from designer that comes from the frontend.
   * @return List of foreign key constraint column commands.
   */
  public List<ColumnCommandData> getForeignKeyGenerationColumnData(CodelessDataModelingDto codelessDataModelingDto,
                                                                   Map<String, RecordTypeSourceFieldMetadata> sourceFieldMetadata)
      throws CodelessDataModelingException {
    // The target list may repeat a uuid when several new columns point at the same record type,
    // which yields one command per such column.
    List<String> targetRecordUuids = getTargetRecordUuidsForForeignKeyGeneration(codelessDataModelingDto);
    return getForeignKeyGenerationDataFromRecordTypeDefinitions(codelessDataModelingDto,
        targetRecordUuids,
        sourceFieldMetadata);
  }

  private Collection<? extends ColumnCommandData> getIndexGenerationColumnData(CodelessDataModelingDto codelessDataModelingDto,
                                                                               String pkFieldName) {
    // Each column flagged as a rolling-sync index yields one index command that pairs its column
    // name with the primary key name.
    return codelessDataModelingDto.getColumns()
        .stream()
        .filter(this::isRollingSyncIndex)
        .map(column -> new AddRollingSyncColumnIndexCommandData(column.getColumnName(), pkFieldName))
        .collect(Collectors.toList());
  }

  private List<String> getTargetRecordUuidsForForeignKeyGeneration(CodelessDataModelingDto codelessDataModelingDto) {
    List<String> targetRecordUuids = new ArrayList<>();
    // New columns are those whose existing flag is false; only their uuids can qualify a
    // relationship.
    List<String> newFieldUuids = codelessDataModelingDto.getColumns()
        .stream()
        .filter(column -> !column.isIsExisting())
        .map(CodelessDataModelingColumn::getUuid)
        .collect(Collectors.toList());

    for (DesignerDtoRecordRelationshipCfg relationshipCfg : codelessDataModelingDto.getRelationships()) {
      // only add additional foreign key constraints for foreign key columns that do not
      // correspond to existing database columns
      if (RelationshipType.MANY_TO_ONE.getText().equals(relationshipCfg.getRelationshipType()) &&
          newFieldUuids.contains(relationshipCfg.getSourceRecordTypeFieldUuid())) {
        targetRecordUuids.add(relationshipCfg.getTargetRecordTypeUuid());
      }
    }
    return targetRecordUuids;
  }

  /**
   * Get foreign key constraint altering commands
   */
  public List<ColumnCommandData> getForeignKeyGenerationDataFromRecordTypeDefinitions(
    CodelessDataModelingDto codelessDataModelingDto,
    List<String> targetRecordUuids,
    Map<String, RecordTypeSourceFieldMetadata> sourceFieldMetadata) throws CodelessDataModelingException {
    List<ColumnCommandData> columnCommandDataList = new ArrayList<>();
    // Working copies are taken as linked lists so that matched relationships and columns can be
    // removed without changing the designer object's lists.
    List<CodelessDataModelingColumn> baseColumns = new LinkedList<>(codelessDataModelingDto.getColumns());
    List<DesignerDtoRecordRelationshipCfg> relationships = new LinkedList<>(codelessDataModelingDto.getRelationships());
    // With no relationships the result is empty, whatever targets were passed.
    if (relationships.size() > 0) {
      for (String targetRecordUuid : targetRecordUuids) {
        // Takes a many-to-one relationship from a new column to this target, as the target was
        // selected, and throws if none remains.
        DesignerDtoRecordRelationshipCfg targetRelationship = relationships.stream().filter(
          relationship -> relationship.getTargetRecordTypeUuid().equals(targetRecordUuid)
            && RelationshipType.MANY_TO_ONE.getText().equals(relationship.getRelationshipType())
            && baseColumns.stream().anyMatch(column -> !column.isIsExisting()
              && relationship.getSourceRecordTypeFieldUuid().equals(column.getUuid()))).findAny().orElseThrow(
            () -> new CodelessDataModelingException(
              CodelessDataModelingErrorCode.GENERATE_SQL_RETRIEVE_FOREIGN_KEY_TARGET_RELATIONSHIP_ERROR));

        // The source column is found by the chosen relationship's source field uuid; the
        // relationship filter above already required a new column with that uuid to exist.
        CodelessDataModelingColumn baseColumn = baseColumns.stream().filter(
          column -> targetRelationship.getSourceRecordTypeFieldUuid().equals(column.getUuid())).findAny()
          .orElseThrow(() -> new CodelessDataModelingException(CodelessDataModelingErrorCode.GENERATE_SQL_RETRIEVE_FOREIGN_KEY_SOURCE_FIELD_ERROR));

        // A target with no metadata entry is skipped without error, and its relationship and
        // column stay in the working lists.
        RecordTypeSourceFieldMetadata metadata = sourceFieldMetadata.get(targetRecordUuid);
        if (metadata != null) {
          // The target field is matched by the relationship's target field uuid; its source name
          // and the metadata's table name become the referenced column and table of the
          // constraint.
          SourceFieldMetadata targetField = metadata.getSourceFieldMetadata().stream()
              .filter(
                  field -> targetRelationship.getTargetRecordTypeFieldUuid().equals(field.getFieldUuid()))
              .findAny().orElseThrow(() -> new CodelessDataModelingException(
                  CodelessDataModelingErrorCode.GENERATE_SQL_RETRIEVE_FOREIGN_KEY_TARGET_FIELD_ERROR));

          ColumnCommandData columnCommandData = new AlterForeignKeyConstraintColumnCommandData(baseColumn.getColumnName(),
              targetField.getSourceFieldName(), metadata.getTableName());

          columnCommandDataList.add(columnCommandData);

          // Don't want to process again.  Remove attribute.
          relationships.remove(targetRelationship);
          baseColumns.remove(baseColumn);
        }
      }
    }

    return columnCommandDataList;
  }

  private boolean isRollingSyncIndex(CodelessDataModelingColumn column) {
    // Boolean.TRUE.equals treats a null flag as false.
    return Boolean.TRUE.equals(column.isIsRollingSyncIndex());
  }
}
