// Stand-in for the platform class of the same name: hands out the host's content service.
package com.torneno.common.config;

import com.torneno.content.ExtendedContentService;
import com.torneno.suiteapi.content.ContentService;

public class LegacyServiceProvider {
  private final ExtendedContentService contentService;

  public LegacyServiceProvider(ExtendedContentService contentService) {
    this.contentService = contentService;
  }

  public ContentService getContentService() {
    return contentService;
  }

  public ExtendedContentService getExtendedContentService() {
    return contentService;
  }
}
