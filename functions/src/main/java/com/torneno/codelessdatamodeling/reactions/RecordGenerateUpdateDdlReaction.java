/*
 * Exposes record_generate_update_ddl_reaction. It turns its arguments into a
 * CodelessDataModelingDto and a list of initial columns, then asks
 * CodelessDataModelingManager.generateSql for update DDL under the CDM_UPDATE context.
 * Relationship target metadata comes from the static lookup in RecordGenerateCreateDdlReaction, so
 * both reactions keep exactly the same target tables.
 */
package com.torneno.codelessdatamodeling.reactions;

import com.torneno.codelessdatamodeling.CodelessDataModelingTracingContext;
import com.torneno.codelessdatamodeling.services.CodelessDataModelingManager;
import com.torneno.codelessdatamodeling.services.RecordTypeSourceFieldMetadata;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.data.Record;
import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.record.service.RecordTypeDefinitionService;
import com.torneno.type.cdt.value.CodelessDataModelingColumn;
import com.torneno.type.cdt.value.CodelessDataModelingDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class RecordGenerateUpdateDdlReaction implements ReactionFunction {
    static final String RECORD_GENERATE_UPDATE_DDL_REACTION_KEY = "record_generate_update_ddl_reaction";
    
    private static final int MIN_PARAMETER_COUNT = 2;
    private static final int MAX_PARAMETER_COUNT = 4;
    private static final int RFS_DTO_INDEX = 0;
    private static final int INITIAL_COLUMNS_INDEX = 1;
    /**
     * The optional argument layout here is the reverse of the create reaction's: isPreview is at
     * index 2 and table values at index 3, where create puts table values at 2 and isPreview at 3.
     */
    private static final int IS_PREVIEW_INDEX = 2;
    private static final int TABLE_VALUES_INDEX = 3;

    private final CodelessDataModelingManager codelessDataModelingManager;
    private final RecordTypeDefinitionService recordTypeDefinitionService;
    private static final Logger LOG = Logger.getLogger(RecordGenerateUpdateDdlReaction.class);

    public RecordGenerateUpdateDdlReaction(CodelessDataModelingManager codelessDataModelingManager, RecordTypeDefinitionService recordTypeDefinitionService) {
        this.codelessDataModelingManager = codelessDataModelingManager;
        this.recordTypeDefinitionService = recordTypeDefinitionService;
    }

    @Override
    public String getKey() {
        return RECORD_GENERATE_UPDATE_DDL_REACTION_KEY;
    }

    @Override
    public Value activate(Value[] args) {
        ParameterCountException.check(args, MIN_PARAMETER_COUNT, MAX_PARAMETER_COUNT);
        CodelessDataModelingDto codelessDataModelingDto = new CodelessDataModelingDto(args[RFS_DTO_INDEX]);
        // Table values stay null unless all four arguments are passed.
        ImmutableDictionary[] tableValues = null;
        if (args.length > TABLE_VALUES_INDEX) {
            tableValues = (ImmutableDictionary[]) args[TABLE_VALUES_INDEX].getValue();
        }

        // The initial columns argument is always present, since the minimum count is two. Its raw
        // value must be a Record array, or the cast throws ClassCastException.
        List<Record> initialColumnRecords = new ArrayList<>(Arrays.asList((Record[]) args[INITIAL_COLUMNS_INDEX].getValue()));
        List<CodelessDataModelingColumn> initialColumns = new ArrayList<>();
        // Each record is converted through its own type's valueOf before being wrapped as a
        // column, and the input order is kept.
        initialColumnRecords.forEach(record -> initialColumns.add(new CodelessDataModelingColumn(record.getType().valueOf(record))));
        boolean isPreview = args.length > IS_PREVIEW_INDEX ? args[IS_PREVIEW_INDEX].booleanValue() : false;
        Map<String, RecordTypeSourceFieldMetadata> sourceFieldMetadataMap = RecordGenerateCreateDdlReaction.getRecordTypeSourceFieldMetadataMap(codelessDataModelingDto, recordTypeDefinitionService);

        // Mirroring an existing table is always false for an update. The flag after isPreview is
        // true here, where the create reaction passes false.
        return codelessDataModelingManager.generateSql(
                CodelessDataModelingTracingContext.CDM_UPDATE,
                codelessDataModelingDto,
                initialColumns,
                false,
                tableValues,
                isPreview,
                true, sourceFieldMetadataMap
        ).getReturnDictionary();
    }
}
