/*
 * Finds and, on demand, creates the folder that holds the DDL documents, known by a fixed system
 * UUID, and caches its id in folderId. getId looks the folder up and creates it under the
 * knowledge root if it is absent. getIdIfExists only looks it up and returns empty when the folder
 * is missing. Once an id is cached, neither method asks the content service again.
 */
package com.torneno.codelessdatamodeling.ddl;

import com.torneno.security.authz.SystemContent;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.Folder;
import com.torneno.suiteapi.content.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.knowledge.KnowledgeFolder;

import java.util.Optional;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

public class CodelessDataModelingDdlFolder  {

  private static final Logger LOG = Logger.getLogger(CodelessDataModelingDdlFolder.class);

  private final Supplier<ContentService> contentServiceSupplier;

  /**
   * Null until a lookup or creation succeeds; a lookup that finds nothing leaves it null, so the
   * next call looks again.
   */
  private Long folderId;

  public CodelessDataModelingDdlFolder(Supplier<ContentService> contentServiceSupplier) {
    this.contentServiceSupplier = contentServiceSupplier;
  }

  /**
   * Synchronized so that concurrent first calls to getId cannot both create the folder.
   */
  public synchronized Long getId() {
    if (folderId == null) {
      folderId = this.contentServiceSupplier.get().getIdByUuid(SystemContent.DDL_CODELESS_DATA_MODELING_FOLDER.getContentUuid());
      if(folderId == null) {
        folderId = createFolder(this.contentServiceSupplier.get());
      }
    }
    return folderId;
  }

  public Optional<Long> getIdIfExists() {
    if (folderId == null) {
      folderId = contentServiceSupplier.get().getIdByUuid(SystemContent.DDL_CODELESS_DATA_MODELING_FOLDER.getContentUuid());
    }
    return Optional.ofNullable(folderId);
  }

  private Long createFolder(ContentService contentService) {
    Folder ddlFolder = new KnowledgeFolder();
    ddlFolder.setName(SystemContent.DDL_CODELESS_DATA_MODELING_FOLDER.getName());
    ddlFolder.setParent(ContentConstants.KNOWLEDGE_ROOT);
    ddlFolder.setUuid(SystemContent.DDL_CODELESS_DATA_MODELING_FOLDER.getContentUuid());
    ddlFolder.removeVisibility(35);
    ddlFolder.setSecurity(33);

    try {
      // The checked creation errors are rethrown as IllegalStateException, which leaves folderId
      // null so a later getId tries again.
      return contentService.create(ddlFolder, ContentConstants.UNIQUE_NONE);
    } catch (InvalidContentException | StorageLimitException | PrivilegeException | InsufficientNameUniquenessException | DuplicateUuidException e) {
      LOG.error("Unable to create Record From Scratch DDL folder", e);
      throw new IllegalStateException("Unable to create Record From Scratch DDL folder", e);
    }
  }
}
