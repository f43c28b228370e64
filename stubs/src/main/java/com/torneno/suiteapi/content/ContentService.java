// Stand-in for the platform interface of the same name: only the members this module uses.
package com.torneno.suiteapi.content;

import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;
import com.torneno.suiteapi.content.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.content.exceptions.HasChildrenException;
import com.torneno.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.content.exceptions.InvalidTypeMaskException;
import com.torneno.suiteapi.knowledge.Document;

public interface ContentService {

  /** The id of the content with the uuid, or null when there is none. */
  Long getIdByUuid(String uuid);

  Long create(Content content, Integer uniqueness) throws InvalidContentException, StorageLimitException,
      PrivilegeException, InsufficientNameUniquenessException, DuplicateUuidException;

  Long[] getChildrenIds(Long parentId, ContentFilter filter, Integer uniqueness)
      throws InvalidContentException, InvalidTypeMaskException, PrivilegeException;

  ResultPage getChildrenPaging(Long parentId, ContentFilter filter, Integer uniqueness, int startIndex,
      int batchSize, Integer sortProperty, Integer sortOrder)
      throws InvalidContentException, InvalidTypeMaskException, PrivilegeException;

  void delete(Long[] ids, Boolean archive) throws InvalidContentException, PrivilegeException, HasChildrenException;

  Document[] download(Long id, Integer version, Boolean updateTimestamp)
      throws PrivilegeException, InvalidContentException, InvalidVersionException;
}
