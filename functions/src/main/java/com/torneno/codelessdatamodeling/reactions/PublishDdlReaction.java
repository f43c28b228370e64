/*
 * Exposes record_publish_ddl_reaction. It reads five positional arguments (data source uuid,
 * document id, expected table name, update flag and the count of new columns to create) and passes
 * them to CodelessDataModelingManager.publishSql. It returns the result's return dictionary. The
 * update flag also selects the tracing context: CDM_UPDATE when true and CDM_CREATE otherwise.
 */
package com.torneno.codelessdatamodeling.reactions;

import com.torneno.codelessdatamodeling.CodelessDataModelingTracingContext;
import com.torneno.codelessdatamodeling.services.CodelessDataModelingManager;
import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;

public class PublishDdlReaction implements ReactionFunction {

    static final String RECORD_PUBLISH_DDL_REACTION_KEY = "record_publish_ddl_reaction";

    private static final int PARAMETER_COUNT = 5;

    private final CodelessDataModelingManager codelessDataModelingManager;

    public PublishDdlReaction(CodelessDataModelingManager codelessDataModelingManager) {
        this.codelessDataModelingManager = codelessDataModelingManager;
    }

    @Override
    public String getKey() {
        return RECORD_PUBLISH_DDL_REACTION_KEY;
    }

    @Override
    public Value activate(Value[] args) {
        // Both bounds are PARAMETER_COUNT, so exactly five arguments are required. The literal
        // indices below fix the argument order that callers must follow.
        ParameterCountException.check(args, PARAMETER_COUNT, PARAMETER_COUNT);
        String dataSourceUuid = args[0].toString();
        Long docId = args[1].longValue();
        String expectedTableName = args[2].toString();
        boolean isTableUpdate = args[3].booleanValue();
        long newColumnsToCreateCount = args[4].longValue();

        return codelessDataModelingManager.publishSql(isTableUpdate ?
                        CodelessDataModelingTracingContext.CDM_UPDATE : CodelessDataModelingTracingContext.CDM_CREATE,
                dataSourceUuid, docId, expectedTableName, isTableUpdate, newColumnsToCreateCount).getReturnDictionary();
    }
}
