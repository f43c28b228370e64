/*
 * Exposes combine_sql_reaction as a ReactionFunction. It unpacks four positional arguments, passes
 * them to CodelessDataModelingManager.combineSqlDocs and returns the result's return dictionary as
 * the reaction value. The fourth argument picks the tracing context (CDM_UPDATE when true,
 * CDM_CREATE when false) and is also forwarded unchanged, so the context and the flag always
 * agree. The injected manager is the only state the instance holds.
 */
package com.torneno.codelessdatamodeling.reactions;

import com.torneno.codelessdatamodeling.CodelessDataModelingTracingContext;
import com.torneno.codelessdatamodeling.services.CodelessDataModelingManager;
import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class CombineSqlReaction implements ReactionFunction {
    private static final Logger LOG = Logger.getLogger(CombineSqlReaction.class);

    static final String COMBINE_SQL_REACTION_KEY = "combine_sql_reaction";
    static final String FILE_EXTENSION = "sql";

    private static final int PARAMETER_COUNT = 4;
    private static final int NEW_RECORD_TYPE_DOC_IDS_INDEX = 0;
    private static final int BASE_RECORD_TYPE_DOC_ID_INDEX = 1;
    private static final int BASE_RECORD_TYPE_NAME_INDEX = 2;
    private static final int IS_TABLE_UPDATE_INDEX = 3;

    private final CodelessDataModelingManager codelessDataModelingManager;

    public CombineSqlReaction(CodelessDataModelingManager codelessDataModelingManager) {
        this.codelessDataModelingManager = codelessDataModelingManager;
    }

    @Override
    public String getKey() {
        return COMBINE_SQL_REACTION_KEY;
    }

    @Override
    public Value activate(Value[] args) {
        // Both the minimum and the maximum given are PARAMETER_COUNT, so exactly four arguments
        // are accepted.
        ParameterCountException.check(args, PARAMETER_COUNT, PARAMETER_COUNT);
        // The first argument's raw value must be an Integer array, or the cast throws
        // ClassCastException. Each element is widened to long in its original order, so {3, 7}
        // becomes [3L, 7L].
        List<Long> documentIds = Arrays.stream((Integer[]) args[NEW_RECORD_TYPE_DOC_IDS_INDEX].getValue())
                .map(Integer::longValue)
                .collect(Collectors.toList());
        // The base document id is forwarded as the raw Value, while the new document ids above are
        // converted to longs.
        Value baseDocumentIdVal = args[BASE_RECORD_TYPE_DOC_ID_INDEX];
        String baseRecordName = args[BASE_RECORD_TYPE_NAME_INDEX].toString();
        boolean isTableUpdate = args[IS_TABLE_UPDATE_INDEX].booleanValue();

        CodelessDataModelingTracingContext context = isTableUpdate ?
                CodelessDataModelingTracingContext.CDM_UPDATE : CodelessDataModelingTracingContext.CDM_CREATE;

        return codelessDataModelingManager.combineSqlDocs(context, baseDocumentIdVal, documentIds, baseRecordName, isTableUpdate).getReturnDictionary();
    }
}
