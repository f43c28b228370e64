/*
 * Deletes old .sql documents from the DDL folder on a timer. run looks the folder up without
 * creating it, returns quietly if it does not exist yet, and otherwise passes the current time to
 * deleteOldDdls. That method counts the folder's matching children, reads them page by page sorted
 * oldest first, collects each document created before now minus the configured maximum age, and
 * deletes them in one call. Any exception is logged and swallowed, so one failed run does not stop
 * later ones.
 */
package com.torneno.codelessdatamodeling.ddl;

import com.torneno.content.CleanupFolderTimerTask;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentFilter;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.HasChildrenException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.content.exceptions.InvalidTypeMaskException;
import com.google.common.collect.Sets;

import java.sql.Timestamp;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

public final class CodelessDataModelingDdlCleanupTask extends CleanupFolderTimerTask {

  /**
   * Page size for getChildrenPaging; a folder with 2500 matching documents is read in three pages
   * starting at 0, 1000 and 2000.
   */
  static final int BATCH_SIZE = 1000;
  private static final String FILE_EXTENSION = "sql";
  static final ContentFilter FILTER = new ContentFilter(1);
  private static final Logger LOG = Logger.getLogger(CodelessDataModelingDdlCleanupTask.class);

  private final Supplier<ContentService> contentServiceSupplier;
  private final CodelessDataModelingDdlFolder folder;
  private final DdlDocumentFolderConfiguration ddlDocumentFolderConfiguration;

  static {
    // Set once at class load on the shared static filter, so every listing here sees only
    // documents with the sql extension.
    FILTER.setExtension(new String[] {FILE_EXTENSION});
  }

  public CodelessDataModelingDdlCleanupTask(
      Supplier<ContentService> contentServiceSupplier,
      CodelessDataModelingDdlFolder codelessDataModelingDdlFolder,
      DdlDocumentFolderConfiguration ddlDocumentFolderConfiguration) {
    this.contentServiceSupplier = contentServiceSupplier;
    this.folder = codelessDataModelingDdlFolder;
    this.ddlDocumentFolderConfiguration = ddlDocumentFolderConfiguration;
  }

  @Override
  public long getCleanupPeriodMs() {
    // The timer period comes from configuration, which falls back to one day.
    return ddlDocumentFolderConfiguration.getCleanupIntervalTimeMs();
  }

  @Override
  public boolean enabled() {
    // Always on; no feature toggle is consulted.
    return true;
  }

  @Override
  public void run() {
    try {
      // getIdIfExists never creates the folder, so cleanup does nothing until some caller of getId
      // has created it.
      Optional<Long> folderIdOptional = folder.getIdIfExists();
      if (!folderIdOptional.isPresent()) {
        return;
      }
      Long folderId = folderIdOptional.get();
      deleteOldDdls(System.currentTimeMillis(), folderId);
    } catch (Exception e) {
      LOG.error("Exception in cleanup of Records from Scratch DDL Folder", e);
    }
  }

  private void deleteOldDdls(long now, Long folderId)
      throws InvalidContentException, InvalidTypeMaskException, PrivilegeException, HasChildrenException {
    // With the default 30-day age of 2,592,000,000 ms, a document created 31 days ago falls before
    // the threshold and is deleted, while one created 29 days ago is kept.
    Timestamp timestampThreshold = new Timestamp(now - ddlDocumentFolderConfiguration.getMaxDocumentAge());
    Set<Long> idsToDelete = Sets.newHashSet();
    // Only the length of this array is used, to decide how many pages to request.
    Long[] idsInFolder = contentServiceSupplier.get().getChildrenIds(folderId, FILTER, 0);

    for (int i = 0; i < idsInFolder.length; i += BATCH_SIZE) {
      ResultPage resultsPage = contentServiceSupplier.get().getChildrenPaging(
          folderId,
          FILTER,
          0,
          i,
          BATCH_SIZE,
          ContentConstants.COLUMN_CREATED_TIMESTAMP,
          Constants.SORT_ORDER_ASCENDING);
      Content[] docsPage = (Content[]) resultsPage.getResults();

      // Pages are sorted oldest first, so stop at the first document that is not old enough
      for (Content content : docsPage) {
        // A null entry also ends the page. The break leaves only this page, so later pages are
        // still fetched, and with ascending order their first entry is newer still.
        if (content == null || !content.getCreatedTimestamp().before(timestampThreshold)) {
          break;
        }
        idsToDelete.add(content.getId());
      }
    }

    // The id list is built into a message only when debug logging is on.
    if (LOG.isDebugEnabled()) {
      LOG.debug("The total number of DDL files to delete is " + idsToDelete.size());
      if(!idsToDelete.isEmpty()) {
        LOG.debug("The following DDL files are about to be deleted: " + idsToDelete);
      } else {
        LOG.debug("There are no DDL files files older than " + TimeUnit.DAYS.convert(ddlDocumentFolderConfiguration.getMaxDocumentAge(), TimeUnit.MILLISECONDS) + " day(s) to garbage collect");
      }
    }
    if (!idsToDelete.isEmpty()) {
      // One delete call for all collected ids; a failure here reaches run and is logged there.
      contentServiceSupplier.get().delete(idsToDelete.toArray(new Long[0]), Boolean.FALSE);
    }
  }
}
