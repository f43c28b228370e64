/*
 * Builds the column mapping dictionary returned after SQL generation. It is keyed by column UUID,
 * and each entry gives the column name and its SQL definition. Names and definitions are paired by
 * position from the supplied mappings. The exceptions are columns renamed in this change, which
 * take the new name and the type from the database info, and deleted columns, which are dropped.
 */
package com.torneno.codelessdatamodeling.utils;

import com.torneno.codelessdatamodeling.CodelessDataModelingErrorCode;
import com.torneno.codelessdatamodeling.CodelessDataModelingException;
import com.torneno.codelessdatamodeling.entities.AbstractColumnCommandData;
import com.torneno.codelessdatamodeling.entities.AlterColumnCommandData;
import com.torneno.codelessdatamodeling.entities.ColumnCommandData;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.util.FluentImmutableDictionary;
import com.torneno.rdbms.datasource.DatabaseColumnInfo;
import com.torneno.rdbms.datasource.DatabaseTableInfo;
import com.torneno.type.cdt.value.CodelessDataModelingColumn;
import com.torneno.type.external.teneoimpl.SqlActionType;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.UnmodifiableIterator;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public final class CodelessDataModelingReactionUtils {

    public static final String RETURN_MAP_COLUMN_NAME_MAP_KEY = "columnName";
    public static final String RETURN_MAP_COLUMN_DEFINITION_MAP_KEY = "columnDefinition";

    private CodelessDataModelingReactionUtils() {

    }

    @NotNull public static Value<ImmutableDictionary> resolveRenamedColumnMappings(List<CodelessDataModelingColumn> existingColumns,
            ImmutableMap<String, String> originalColumnMappings, List<ColumnCommandData> columnsToChange,
            DatabaseTableInfo databaseTableInfo, boolean isTableUpdate) throws CodelessDataModelingException {
        // Mappings are paired with columns by position, so the counts must match. The error code
        // chosen depends on whether this is a table update.
        if (originalColumnMappings.size() != existingColumns.size()) {
            if (isTableUpdate) {
                throw new CodelessDataModelingException(CodelessDataModelingErrorCode.GENERATE_INSERT_SQL_NON_MATCHING_FIELDS);
            } else {
                throw new CodelessDataModelingException(CodelessDataModelingErrorCode.GENERATE_SQL_NON_MATCHING_FIELDS);
            }
        }

        UnmodifiableIterator<Map.Entry<String, String>> iterator = originalColumnMappings.entrySet().iterator();
        FluentImmutableDictionary updatedColumnMappings = FluentImmutableDictionary.create();

        // Stays null when no changes are given, and then every column is copied from the mappings.
        // Only rename and delete commands are indexed, keyed by old column name. Two such commands
        // with the same old name make Collectors.toMap throw IllegalStateException.
        Map<String, AbstractColumnCommandData> updatedColumnMap = null;
        if (columnsToChange != null) {
            updatedColumnMap = columnsToChange.stream()
                    .filter(AbstractColumnCommandData::isRenameOrDeleteAction)
                    .map(AbstractColumnCommandData.class::cast)
                    .collect(Collectors.toMap(AbstractColumnCommandData::getOldColumnName, Function.identity()));
        }
        for (CodelessDataModelingColumn column : existingColumns) {

            // Advanced for every column, including renamed and deleted ones, so that the mapping
            // order stays in step with existingColumns. Skipping this call for a changed column
            // would shift every later pairing.
            Map.Entry<String, String> columnMapping = iterator.next();
            if (updatedColumnMap != null) {
                AbstractColumnCommandData updateColumnData = updatedColumnMap.get(column.getColumnName());
                if (updateColumnData != null) {
                    if (updateColumnData.getSqlActionType() == SqlActionType.RENAME) {
                        AlterColumnCommandData renameColumnData = (AlterColumnCommandData) updateColumnData;

                        // The definition is looked up in the database table info under the old
                        // name; it is not taken from the mappings.
                        DatabaseColumnInfo columnInfo = databaseTableInfo.getDatabaseColumnInfo(renameColumnData.getOldColumnName());

                        updatedColumnMappings.put(column.getUuid(),
                                FluentImmutableDictionary.create()
                                        .put(RETURN_MAP_COLUMN_NAME_MAP_KEY, Type.STRING.valueOf(renameColumnData.getNewColumnName()))
                                        .put(RETURN_MAP_COLUMN_DEFINITION_MAP_KEY, Type.STRING.valueOf(columnInfo.generateColumnType()))
                                        .toValue());
                    }
                    // Reached for both rename and delete. A delete adds nothing, so that column is
                    // left out of the result. Example: columns a, b and c, with b renamed to b2
                    // and c deleted, give entries for a (copied) and b (named b2) only.
                    continue;
                }
            }
            updatedColumnMappings.put(column.getUuid(),
                    FluentImmutableDictionary.create()
                            .put(RETURN_MAP_COLUMN_NAME_MAP_KEY, Type.STRING.valueOf(columnMapping.getKey()))
                            .put(RETURN_MAP_COLUMN_DEFINITION_MAP_KEY, Type.STRING.valueOf(columnMapping.getValue()))
                            .toValue());
        }

        return updatedColumnMappings.toValue();
    }
}
