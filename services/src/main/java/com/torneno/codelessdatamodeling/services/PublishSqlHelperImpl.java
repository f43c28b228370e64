/*
 * Publishes a stored DDL document to a data source and reports the outcome as a result dictionary,
 * so most failures are returned rather than thrown. publishSql first checks that the caller holds
 * a designer-level role. For table updates it then records the current column set and runs
 * executeDdlAndConfirmTable. When that fails with a root-cause code, it compares column counts to
 * flag a partial update. executeDdlAndConfirmTable downloads the document and requires it to sit
 * in the DDL folder. It then runs the document's text as SQL through a SqlExecutor and confirms
 * the table now exists. Every failure result is made by CodelessDataModelingErrorResultBuilder, so
 * each one carries success=false.
 */
package com.torneno.codelessdatamodeling.services;

import com.torneno.codelessdatamodeling.CodelessDataModelingErrorCode;
import com.torneno.codelessdatamodeling.CodelessDataModelingException;
import com.torneno.codelessdatamodeling.ddl.CodelessDataModelingDdlFolder;
import com.torneno.codelessdatamodeling.utils.CodelessDataModelingErrorResultBuilder;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.string.Strings;
import com.torneno.core.util.FluentImmutableDictionary;
import com.torneno.object.action.ReturnDictionary;
import com.torneno.rdbms.datasource.helper.DataSourceErrorCode;
import com.torneno.rdbms.datasource.helper.DataSourceHelperException;
import com.torneno.rdbms.datasource.helper.DataSourceHelperService;
import com.torneno.rdbms.datasource.helper.SqlExecutor;
import com.torneno.security.auth.SecurityContext;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.authz.SystemRole;
import com.torneno.suiteapi.common.exceptions.AppianStorageException;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.knowledge.Document;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class PublishSqlHelperImpl implements PublishSqlHelper {

    private static final Logger LOG = Logger.getLogger(PublishSqlHelperImpl.class);

    /**
     * Collaborators are set once in the constructor and never reassigned. The data source service
     * is used both to run the SQL and to inspect columns and table existence.
     */
    private final DataSourceHelperService                dataSourceHelperService;
    private final LegacyServiceProvider                  legacyServiceProvider;
    private final CodelessDataModelingDdlFolder          codelessDataModelingDdlFolder;
    private final SecurityContextProvider                securityContextProvider;

    public PublishSqlHelperImpl(DataSourceHelperService dataSourceHelperService, LegacyServiceProvider legacyServiceProvider,
            CodelessDataModelingDdlFolder codelessDataModelingDdlFolder, SecurityContextProvider securityContextProvider) {
        this.dataSourceHelperService = dataSourceHelperService;
        this.legacyServiceProvider = legacyServiceProvider;
        this.codelessDataModelingDdlFolder = codelessDataModelingDdlFolder;
        this.securityContextProvider = securityContextProvider;
    }

    @Override
    public Value<ImmutableDictionary> publishSql(String dataSourceUuid, Long documentId, String expectedTableName, boolean isTableUpdate,
            long newColumnsToCreateCount) throws DataSourceHelperException {

        // The permission check comes before any database or content access, so a caller without
        // the roles gets the permissions error dictionary and no column lookup or download
        // happens.
        if (!hasAppianDesignerPermissions()) {
            return new CodelessDataModelingErrorResultBuilder()
                    .errorMap(CodelessDataModelingErrorCode.GENERIC_APPIAN_PERMISSIONS_ERROR.toString(), new CodelessDataModelingException(
                            CodelessDataModelingErrorCode.GENERIC_APPIAN_PERMISSIONS_ERROR))
                    .build();
        }

        // Starts empty for new tables. For updates the column set must be read before the DDL
        // runs, because handlePartialFailures compares its size with the count afterwards. An
        // exception from this lookup is thrown to the caller, not turned into a dictionary.
        Set<String> columnsBeforePublishing = new HashSet<>();
        if (isTableUpdate) {
            columnsBeforePublishing = dataSourceHelperService.getColumns(dataSourceUuid, expectedTableName);
        }

        Value<ImmutableDictionary> immutableDictionaryValue = executeDdlAndConfirmTable(dataSourceUuid, documentId, expectedTableName);
        // Check if an error happened, identified by the key "rootCauseErrorCode" being present
        if (!immutableDictionaryValue.getValue().getValue(CodelessDataModelingErrorResultBuilder.SUCCESS_KEY).booleanValue()) {
            // Partial-failure detection runs only when the result carries a non-empty root-cause
            // code. errorMap sets that code only when it finds an SQLException, and the other
            // error paths in this class never set it.
            String rootCauseErrorCode = immutableDictionaryValue.getValue().getValue(CodelessDataModelingErrorResultBuilder.ROOT_CAUSE_ERROR_CODE_KEY).toString();
            if (!Strings.isNullOrEmpty(rootCauseErrorCode)) {
                boolean hasPartialFailure = handlePartialFailures(dataSourceUuid, expectedTableName, isTableUpdate,
                        newColumnsToCreateCount, columnsBeforePublishing);
                // The failed result is copied with hasPartialFailure replaced. The builder always
                // writes false there, so only this step can make it true.
                immutableDictionaryValue = FluentImmutableDictionary.fromExistingImmutableDictionary(immutableDictionaryValue)
                        .put(CodelessDataModelingErrorResultBuilder.HAS_PARTIAL_FAILURE_KEY, hasPartialFailure ? Value.TRUE : Value.FALSE).toValue();
            }
        }
        return immutableDictionaryValue;
    }

    private boolean handlePartialFailures(String dataSourceUuid, String expectedTableName, boolean isTableUpdate, long newColumnsToCreateCount,
            Set<String> columnsBeforePublishing) {
        // Defaults to false, so new tables and a failed column lookup both report no partial
        // failure. A lookup error is logged and swallowed so that the original publish error is
        // still returned.
        boolean hasPartialFailure = false;
        try {
            if (isTableUpdate) {
                Set<String> columnsAfterPublishing = dataSourceHelperService.getColumns(dataSourceUuid, expectedTableName);
                hasPartialFailure = hasPartialFailure(columnsBeforePublishing.size(), columnsAfterPublishing.size(),
                        newColumnsToCreateCount);
            }
        } catch (DataSourceHelperException tableFetchException) {
            LOG.error("Got an error fetching table columns and add trace, table: {" + expectedTableName + "}", tableFetchException);
        }
        return hasPartialFailure;
    }

    Value<ImmutableDictionary> executeDdlAndConfirmTable(String dataSourceUuid, Long documentId, String tableName)
            throws DataSourceHelperException {
        Document[] documents;
        try {
            // Asks for the current version; only the first returned document is used below.
            documents = legacyServiceProvider.getContentService().download(documentId, ContentConstants.VERSION_CURRENT, true);
        } catch (PrivilegeException | InvalidContentException | InvalidVersionException e) {
            // Content access failures become a document-access error with the publish failure flag
            // set, and nothing is logged.
            return new CodelessDataModelingErrorResultBuilder().errorCode(CodelessDataModelingErrorCode.PUBLISH_SQL_UNABLE_ACCESS_DOCUMENT.toString())
                    .isPublishSqlFailure(true).build();
        }

        Document sqlDocument = documents[0];
        Optional<Long> optionalId = codelessDataModelingDdlFolder.getIdIfExists();
        // Only a document whose parent is the DDL folder is executed. If that folder does not
        // exist, or the document lives elsewhere, no SQL runs and a document-not-present error is
        // returned.
        if (!optionalId.isPresent() || !optionalId.get().equals(sqlDocument.getParent())) {
            return returnDocumentRetrievalError();
        }
        // The whole document is read into memory, decoded as UTF-8 and sent as one SQL string.
        // Both the stream and the executor are closed by try-with-resources, even when execution
        // throws.
        try (InputStream is = documents[0].getInputStream()) {
            byte[] bytes = IOUtils.toByteArray(is);
            String sql = new String(bytes, StandardCharsets.UTF_8);
            try (SqlExecutor sqlExecutor = dataSourceHelperService.getSqlExecutor(dataSourceUuid)) {
                sqlExecutor.executeSql(sql);
            }
        } catch (IOException | AppianStorageException e) {
            LOG.error("Got an error reading document with id: {" + documentId + "}", e);
            return returnDocumentRetrievalError();
        } catch (DataSourceHelperException e) {
            LOG.error("Got an error executing SQL to a datasource with uuid: {" + dataSourceUuid + "}", e);
            // SQL execution failures keep the data source error code. Through errorMap they also
            // keep the deepest non-blank SQLException message, its SQL state and its vendor code
            // as the root cause.
            return new CodelessDataModelingErrorResultBuilder().errorMap(DataSourceErrorCode.SQL_EXECUTOR_TABLE_PUBLISH_ERROR.toString(), e)
                    .isPublishSqlFailure(true).isPartialPublishSqlFailure(false).build();
        } catch (Exception e) {
            LOG.error("Got an error executing SQL to a datasource with uuid: {" + dataSourceUuid + "}", e);
            // Any other exception gets the generic code, but errorMap still searches its cause
            // chain for an SQLException.
            return new CodelessDataModelingErrorResultBuilder().errorMap(CodelessDataModelingErrorCode.GENERIC_ERROR.toString(), e).isPublishSqlFailure(true)
                    .isPartialPublishSqlFailure(false).build();
        }
        // Running the SQL without error does not show that the expected table was created, so
        // existence is checked separately. An exception from this check propagates to the caller.
        if (dataSourceHelperService.tableExists(dataSourceUuid, tableName)) {
            return ReturnDictionary.returnSuccessMap(Value.TRUE);
        } else {
            return new CodelessDataModelingErrorResultBuilder().error(null)
                    .errorCode(CodelessDataModelingErrorCode.PUBLISH_SQL_TABLE_CREATION_UNSUCCESSFUL.toString()).isPublishSqlFailure(true)
                    .build();
        }
    }

    private Value<ImmutableDictionary> returnDocumentRetrievalError() {
        return new CodelessDataModelingErrorResultBuilder().error(null).errorCode(CodelessDataModelingErrorCode.PUBLISH_SQL_DOCUMENT_NOT_PRESENT_ERROR.toString())
                .isPublishSqlFailure(true).build();
    }

    /**
     * A partial failure means some but not all new columns appeared. Example with 5 columns before
     * and 3 to add: 6 after gives true; 5 after gives false because nothing changed; 8 after gives
     * false because all were added.
     */
    private boolean hasPartialFailure(int columnCountBeforePublishing, int columnCountAfterPublishing, long newColumnsToCreateCount) {
        // Note: this covers cases where update failed but the table was partially updated.
        return ((columnCountBeforePublishing + newColumnsToCreateCount) != columnCountAfterPublishing)
                && (columnCountBeforePublishing != columnCountAfterPublishing);
    }

    private boolean hasAppianDesignerPermissions() {
        SecurityContext securityContext = securityContextProvider.get();
        // Any one of the three system roles, or system administrator status, is enough. Roles are
        // matched by name against the security context current at call time.
        return securityContext.getRoles().contains(SystemRole.DESIGNER.getName())
                || securityContext.getRoles().contains(SystemRole.STUDIO_EDITORS.getName())
                || securityContext.getRoles().contains(SystemRole.CONTROL_PANEL_USERS.getName()) || securityContext.isSysAdmin();
    }
}
