/*
 * Exposes record_generate_create_ddl_reaction. It builds a CodelessDataModelingDto from the first
 * argument, reads up to three optional trailing arguments and asks
 * CodelessDataModelingManager.generateSql for create DDL under the CDM_CREATE context. Before
 * generating, it gathers table and field metadata for the record types that the DTO's
 * relationships target, keyed by record type uuid, and passes that map to the manager. The update
 * reaction reuses this static lookup, so both filter target tables the same way. The manager and
 * the record type definition service are the only state held.
 */
package com.torneno.codelessdatamodeling.reactions;

import com.torneno.codelessdatamodeling.CodelessDataModelingTracingContext;
import com.torneno.codelessdatamodeling.services.CodelessDataModelingManager;
import com.torneno.codelessdatamodeling.services.RecordTypeSourceFieldMetadata;
import com.torneno.codelessdatamodeling.services.SourceFieldMetadata;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.record.domain.ReadOnlyRecordTypeDefinition;
import com.torneno.record.service.RecordTypeDefinitionService;
import com.torneno.record.sources.ReadOnlyRecordSource;
import com.torneno.record.sources.ReadOnlyRecordSourceField;
import com.torneno.record.sources.RecordSourceType;
import com.torneno.type.cdt.value.CodelessDataModelingDto;
import com.torneno.type.cdt.value.DesignerDtoRecordRelationshipCfg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class RecordGenerateCreateDdlReaction implements ReactionFunction {
    static final String RECORD_GENERATE_CREATE_DDL_REACTION_KEY = "record_generate_create_ddl_reaction";

    private static final int MIN_PARAMETER_COUNT = 2;
    private static final int MAX_PARAMETER_COUNT = 4;
    private static final int RFS_DTO_INDEX = 0;
    private static final int MIRROR_EXISTING_TABLE_INDEX = 1;
    private static final int TABLE_VALUES_INDEX = 2;
    private static final int IS_PREVIEW_INDEX = 3;

    private final CodelessDataModelingManager codelessDataModelingManager;
    private final RecordTypeDefinitionService recordTypeDefinitionService;
    private static final Logger LOG = Logger.getLogger(RecordGenerateCreateDdlReaction.class);

    public RecordGenerateCreateDdlReaction(CodelessDataModelingManager codelessDataModelingManager, RecordTypeDefinitionService recordTypeDefinitionService) {
        this.codelessDataModelingManager = codelessDataModelingManager;
        this.recordTypeDefinitionService = recordTypeDefinitionService;
    }

    @Override
    public String getKey() {
        return RECORD_GENERATE_CREATE_DDL_REACTION_KEY;
    }

    @Override
    public Value activate(Value[] args) {
        ParameterCountException.check(args, MIN_PARAMETER_COUNT, MAX_PARAMETER_COUNT);
        CodelessDataModelingDto codelessDataModelingDto = new CodelessDataModelingDto(args[RFS_DTO_INDEX]);
        // Trailing arguments that are not supplied fall back to defaults. With two arguments, the
        // mirror flag comes from args[1], table values stay null and isPreview is false. Because
        // the arguments are positional, setting isPreview also requires passing the table values.
        boolean shouldMirrorExistingTable = args.length > MIRROR_EXISTING_TABLE_INDEX ? args[MIRROR_EXISTING_TABLE_INDEX].booleanValue() : false;
        ImmutableDictionary[] tableValues = args.length > TABLE_VALUES_INDEX ? (ImmutableDictionary[]) args[TABLE_VALUES_INDEX].getValue() : null;
        boolean isPreview = args.length > IS_PREVIEW_INDEX ? args[IS_PREVIEW_INDEX].booleanValue() : false;
        Map<String, RecordTypeSourceFieldMetadata> sourceFieldMetadataMap = getRecordTypeSourceFieldMetadataMap(codelessDataModelingDto, recordTypeDefinitionService);

        // A create passes an empty list of initial columns. The boolean after isPreview is false
        // here; the update reaction passes true in that position.
        return codelessDataModelingManager.generateSql(
                CodelessDataModelingTracingContext.CDM_CREATE,
                codelessDataModelingDto,
                Collections.emptyList(),
                shouldMirrorExistingTable,
                tableValues,
                isPreview,
                false, sourceFieldMetadataMap
        ).getReturnDictionary();
    }

    /**
     * Resolves every relationship's target record type in one batch call. It keeps only targets
     * backed by an RDBMS table in the DTO's own data source and maps each one's uuid to its table
     * name and field list. Because the map is a HashMap, a second definition with the same uuid
     * would replace the first entry.
     */
    public static Map<String, RecordTypeSourceFieldMetadata> getRecordTypeSourceFieldMetadataMap(CodelessDataModelingDto codelessDataModelingDto, RecordTypeDefinitionService recordTypeDefinitionService) {
        List<String> targetRecordUuids = new ArrayList<>();
        for (DesignerDtoRecordRelationshipCfg relationship : codelessDataModelingDto.getRelationships()) {
            targetRecordUuids.add(relationship.getTargetRecordTypeUuid());
        }
        List<ReadOnlyRecordTypeDefinition> recordTypeDefinitions = recordTypeDefinitionService.getByUuids_readOnly(targetRecordUuids);
        Map<String, RecordTypeSourceFieldMetadata> sourceFieldMetadataMap = new HashMap<>();
        for (ReadOnlyRecordTypeDefinition record : recordTypeDefinitions) {
            ReadOnlyRecordSource sourceConfiguration = record.getSourceConfiguration();
            if (sourceConfiguration != null && sourceConfiguration.getSourceType() == RecordSourceType.RDBMS_TABLE) {
                // The source uuid joins the table name and the data source uuid with '@'. For
                // example, 'orders@ds1' splits into table 'orders' and source 'ds1'. Anything
                // after a second '@' is ignored.
                String[] tableNameAndSourceUuid = sourceConfiguration.getSourceUuid().split("@");
                String tableName = tableNameAndSourceUuid[0];
                String sourceUuid = tableNameAndSourceUuid[1];
                // Targets whose table lives in a different data source are skipped without a
                // warning, so they get no entry in the map.
                if (!codelessDataModelingDto.getDatasourceUuid().equals(sourceUuid)) {
                    continue; // foreign key generation only allows for one datasource
                }
                List<SourceFieldMetadata> sourceFields = new ArrayList<>();
                // Source fields and custom fields are both recorded as (uuid, source field name)
                // pairs, in the order the configuration returns them.
                for (ReadOnlyRecordSourceField field : sourceConfiguration.getSourceAndCustomFieldsReadOnly()) {
                    SourceFieldMetadata sourceFieldMetadata = new SourceFieldMetadata(field.getUuid(), field.getSourceFieldName());
                    sourceFields.add(sourceFieldMetadata);
                }
                RecordTypeSourceFieldMetadata recordTypeSourceFieldMetadata = new RecordTypeSourceFieldMetadata(tableName, sourceFields);
                sourceFieldMetadataMap.put(record.getUuid(), recordTypeSourceFieldMetadata);
            } else {
                // This branch covers both a missing source configuration and a source type other
                // than an RDBMS table.
                LOG.warn("Foreign key generation is not supported for non-rdbms backed target records.");
            }
        }
        return sourceFieldMetadataMap;
    }
}
