package com.torneno.codelessdatamodeling.services;

import com.torneno.codelessdatamodeling.CodelessDataModelingException;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.util.FluentImmutableDictionary;
import com.torneno.suiteapi.common.exceptions.AppianException;

import java.io.IOException;
import java.util.List;

/**
 * Combines stored SQL documents into one file, either for a form or for the Composer.
 */
public interface CombineSqlHelper {

    /**
     * Resource bundle keys for the combined file name and its description. There is one pair for
     * create scripts and one for update scripts. Each must match an entry in the bundle.
     */
    public static final String CREATE_SQL_FILE_NAME_KEY = "sysrule.rtd_ff_codelessDataModeling.combineDdlReaction.create";
    public static final String UPDATE_SQL_FILE_NAME_KEY = "sysrule.rtd_ff_codelessDataModeling.combineDdlReaction.update";

    public static final String CREATE_DESCRIPTION_BUNDLE_KEY = "sysrule.rtd_ff_codelessDataModeling.combineDdlReaction.create.description";
    public static final String UPDATE_DESCRIPTION_BUNDLE_KEY = "sysrule.rtd_ff_codelessDataModeling.combineDdlReaction.update.description";

    public FluentImmutableDictionary combineSqlDocs(Value baseDocumentIdVal, List<Long> documentIds, String baseRecordName, boolean isTableUpdate) throws CodelessDataModelingException, IOException, AppianException;

    /**
     * Generates the Combine SQL menu used in the Composer to export files outside of a form.
     * 
     * @param documentIds the list of Documents to combine into the file download
     * @return a Localized string to indicate verification of a successful generation to the user
     * @throws IOException when trying to retrieve from parameterized port file
     * @throws AppianException when trying to retrieve localized string
     */
    public FluentImmutableDictionary combineSqlDocsForComposer(List<Long> documentIds) throws CodelessDataModelingException, IOException, AppianException;

}
