// Stand-in for the platform class of the same name: a stored document and its bytes.
package com.torneno.suiteapi.knowledge;

import com.torneno.suiteapi.common.exceptions.AppianStorageException;
import com.torneno.suiteapi.content.Content;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class Document extends Content {
  private String extension;
  private byte[] contents;

  public String getExtension() {
    return extension;
  }

  public void setExtension(String extension) {
    this.extension = extension;
  }

  public void setContents(byte[] contents) {
    this.contents = contents.clone();
  }

  public InputStream getInputStream() throws AppianStorageException {
    if (contents == null) {
      throw new AppianStorageException("Document " + getId() + " has no stored contents");
    }
    return new ByteArrayInputStream(contents);
  }
}
