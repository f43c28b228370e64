// Stand-in for the platform's content service: folders and documents kept in memory.
package com.torneno.content;

import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentFilter;
import com.torneno.suiteapi.content.Folder;
import com.torneno.suiteapi.content.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.content.exceptions.HasChildrenException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.knowledge.Document;
import com.torneno.suiteapi.knowledge.KnowledgeFolder;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

public class InMemoryContentService implements ExtendedContentService {
  private final Map<Long, Content> contents = new LinkedHashMap<>();
  private final AtomicLong nextId = new AtomicLong(ContentConstants.KNOWLEDGE_ROOT + 1);

  public InMemoryContentService() {
    KnowledgeFolder root = new KnowledgeFolder();
    root.setId(ContentConstants.KNOWLEDGE_ROOT);
    root.setUuid(UUID.randomUUID().toString());
    root.setCreatedTimestamp(now());
    contents.put(root.getId(), root);
  }

  @Override
  public synchronized Long getIdByUuid(String uuid) {
    return contents.values().stream().filter(c -> uuid.equals(c.getUuid())).map(Content::getId).findFirst().orElse(null);
  }

  @Override
  public synchronized Long create(Content content, Integer uniqueness) throws InvalidContentException, DuplicateUuidException {
    if (content.getUuid() != null && getIdByUuid(content.getUuid()) != null) {
      throw new DuplicateUuidException("Content with uuid " + content.getUuid() + " already exists");
    }
    requireFolder(content.getParent());
    content.setId(nextId.getAndIncrement());
    if (content.getUuid() == null) {
      content.setUuid(UUID.randomUUID().toString());
    }
    if (content.getCreatedTimestamp() == null) {
      content.setCreatedTimestamp(now());
    }
    contents.put(content.getId(), content);
    return content.getId();
  }

  @Override
  public synchronized Long upload(String name, String description, String extension, Long folderId, InputStream stream)
      throws InvalidContentException, IOException {
    Document document = new Document();
    document.setExtension(extension);
    document.setParent(folderId);
    document.setContents(stream.readAllBytes());
    try {
      return create(document, ContentConstants.UNIQUE_NONE);
    } catch (DuplicateUuidException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public synchronized Integer[] validate(Long[] ids) {
    return Arrays.stream(ids).map(id -> id != null && contents.get(id) instanceof Document ? 1 : 0).toArray(Integer[]::new);
  }

  @Override
  public synchronized Long[] getChildrenIds(Long parentId, ContentFilter filter, Integer uniqueness) throws InvalidContentException {
    return children(parentId, filter).stream().map(Content::getId).toArray(Long[]::new);
  }

  @Override
  public synchronized ResultPage getChildrenPaging(Long parentId, ContentFilter filter, Integer uniqueness, int startIndex,
      int batchSize, Integer sortProperty, Integer sortOrder) throws InvalidContentException {
    List<Content> children = children(parentId, filter);
    Comparator<Content> byCreated = Comparator.comparing(Content::getCreatedTimestamp);
    children.sort(Constants.SORT_ORDER_ASCENDING == sortOrder ? byCreated : byCreated.reversed());
    List<Content> page = children.subList(Math.min(startIndex, children.size()), Math.min(startIndex + batchSize, children.size()));
    return new ResultPage(page.toArray(new Content[0]));
  }

  @Override
  public synchronized void delete(Long[] ids, Boolean archive) throws InvalidContentException, HasChildrenException {
    for (Long id : ids) {
      if (!contents.containsKey(id)) {
        throw new InvalidContentException("No content with id " + id);
      }
      if (contents.values().stream().anyMatch(c -> id.equals(c.getParent()))) {
        throw new HasChildrenException("Content " + id + " has children");
      }
    }
    for (Long id : ids) {
      contents.remove(id);
    }
  }

  @Override
  public synchronized Document[] download(Long id, Integer version, Boolean updateTimestamp)
      throws InvalidContentException, InvalidVersionException {
    Content content = contents.get(id);
    if (!(content instanceof Document)) {
      throw new InvalidContentException("No document with id " + id);
    }
    if (!ContentConstants.VERSION_CURRENT.equals(version)) {
      throw new InvalidVersionException("Only the current version is kept");
    }
    return new Document[] {(Document) content};
  }

  private List<Content> children(Long parentId, ContentFilter filter) throws InvalidContentException {
    requireFolder(parentId);
    List<String> extensions = filter == null || filter.getExtension() == null ? null : Arrays.asList(filter.getExtension());
    return contents.values().stream()
        .filter(c -> parentId.equals(c.getParent()))
        .filter(c -> extensions == null || c instanceof Document && extensions.contains(((Document) c).getExtension()))
        .collect(Collectors.toList());
  }

  private void requireFolder(Long id) throws InvalidContentException {
    if (id == null || !(contents.get(id) instanceof Folder)) {
      throw new InvalidContentException("No folder with id " + id);
    }
  }

  private static Timestamp now() {
    return new Timestamp(System.currentTimeMillis());
  }
}
