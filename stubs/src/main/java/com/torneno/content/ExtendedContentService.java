// Stand-in for the platform interface of the same name: only the members this module uses.
package com.torneno.content;

import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;

import java.io.IOException;
import java.io.InputStream;

public interface ExtendedContentService extends ContentService {

  /** Stores a new document in the folder and returns its id. */
  Long upload(String name, String description, String extension, Long folderId, InputStream contents)
      throws InvalidContentException, PrivilegeException, StorageLimitException, IOException;

  /** One entry per id, in order: 1 for an existing document, 0 otherwise. */
  Integer[] validate(Long[] ids);
}
