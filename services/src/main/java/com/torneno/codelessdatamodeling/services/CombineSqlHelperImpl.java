package com.torneno.codelessdatamodeling.services;

import com.torneno.codelessdatamodeling.CodelessDataModelingErrorCode;
import com.torneno.codelessdatamodeling.CodelessDataModelingException;
import com.torneno.codelessdatamodeling.ddl.CodelessDataModelingDdlFolder;
import com.torneno.content.ExtendedContentService;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.util.FluentImmutableDictionary;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.knowledge.Document;
import com.torneno.util.BundleUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.function.Supplier;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;

/**
 * Concatenates the SQL of several stored documents into one new SQL document in the DDL folder. It
 * also reports whether any input had to be left out.
 */
public class CombineSqlHelperImpl implements CombineSqlHelper {
  private static final Logger LOG = Logger.getLogger(CombineSqlHelperImpl.class);
  private final Supplier<ExtendedContentService> extendedContentServiceSupplier;
  private final ServiceContextProvider serviceContextProvider;
  private final CodelessDataModelingDdlFolder codelessDataModelingDdlFolder;

  public CombineSqlHelperImpl(
      Supplier<ExtendedContentService> extendedContentServiceSupplier,
      ServiceContextProvider serviceContextProvider,
      CodelessDataModelingDdlFolder codelessDataModelingDdlFolder) {
    this.extendedContentServiceSupplier = extendedContentServiceSupplier;
    this.serviceContextProvider = serviceContextProvider;
    this.codelessDataModelingDdlFolder = codelessDataModelingDdlFolder;
  }

  /**
   * Combines the incoming document IDs with the base document ID and returns the combined SQL file.
   *
   * @param baseDocumentIdVal Value of the base document id, may be null
   * @param documentIds       incoming list of docIds, function will append baseDocumentId to the end of this list.
   * @param baseRecordName    Name of the base record
   * @param isTableUpdate     If this was for a DDL file that's an update to the record
   */
  @Override
  public FluentImmutableDictionary combineSqlDocs(
      Value baseDocumentIdVal,
      List<Long> documentIds,
      String baseRecordName,
      boolean isTableUpdate)
      throws CodelessDataModelingException, IOException, AppianException {
    // The base id goes on the end of the caller's list, so that list must be mutable and is
    // changed by this call. Because the base id is last, the base record's SQL comes after the
    // others.
    if (!baseDocumentIdVal.isNull()) {
      documentIds.add(baseDocumentIdVal.longValue());
    }
    List<Long> validDocuments = fetchValidDocuments(documentIds.toArray(new Long[0]));
    // The result is partial when any document failed validation or no base document was given. For
    // example, two ids plus a base make three, and if only two of them validate, the SQL is
    // partial.
    boolean isPartialSql = (validDocuments.size() != documentIds.size() ||
        baseDocumentIdVal.isNull());

    Pair<String, String> documentInfo = getDocumentNameAndDescription(baseRecordName, isTableUpdate);
    Long combinedSqlDocId = getCombinedSql(
        validDocuments,
        documentInfo.getLeft(),
        documentInfo.getRight(),
        extendedContentServiceSupplier.get());

    return FluentImmutableDictionary.create()
        .put(CodelessDataModelingManager.RETURN_MAP_DOC_ID_KEY, Type.CONTENT_DOCUMENT.valueOf(combinedSqlDocId.intValue()))
        .put(CodelessDataModelingManager.RETURN_MAP_PARTIAL_SQL_KEY, isPartialSql ? Value.TRUE : Value.FALSE);
  }

  /**
   * Combines the incoming document IDs and returns the combined SQL file for composer usage.
   *
   * @param documentIds list of docIds to combine.
   */
  @Override
  public FluentImmutableDictionary combineSqlDocsForComposer(
      List<Long> documentIds)
      throws CodelessDataModelingException, IOException, AppianException {
    List<Long> validDocuments = fetchValidDocuments(documentIds.toArray(new Long[0]));
    // There is no base document here, so only a failed validation makes the SQL partial.
    boolean isPartialSql = validDocuments.size() != documentIds.size();

    String timeStamp = new Timestamp(System.currentTimeMillis()).toString();
    // Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss.fffffffff. The description is left
    // empty.
    Pair<String, String> documentInfo = Pair.of(String.format("Create_RecordTypes_%s", timeStamp), "");
    Long combinedSqlDocId = getCombinedSql(
        validDocuments,
        documentInfo.getLeft(),
        documentInfo.getRight(),
        extendedContentServiceSupplier.get());

    return FluentImmutableDictionary.create()
        .put(CodelessDataModelingManager.RETURN_MAP_DOC_ID_KEY, Type.CONTENT_DOCUMENT.valueOf(combinedSqlDocId.intValue()))
        .put(CodelessDataModelingManager.RETURN_MAP_PARTIAL_SQL_KEY, isPartialSql ? Value.TRUE : Value.FALSE);
  }

  /**
   * Keeps only the document ids that validate and fails when none of them do
   */
  List<Long> fetchValidDocuments(Long[] documentIds) throws CodelessDataModelingException {
    List<Long> validDocuments = new ArrayList<>();

    // The result is read by index, so it must hold one entry per id in the same order. Only an
    // entry of 1 counts as valid, and the input order and any duplicates are kept.
    Integer[] validateDocs = extendedContentServiceSupplier.get().validate(documentIds);
    for (int i = 0; i < documentIds.length; i++) {
      if (validateDocs[i] == 1) {
        validDocuments.add(documentIds[i]);
      }
    }
    // Failing here means an empty combined document is never uploaded.
    if (validDocuments.isEmpty()) {
      throw new CodelessDataModelingException(
          CodelessDataModelingErrorCode.COMBINE_SQL_NO_VALID_DOCUMENTS_FOUND_ERROR,
          "There are no valid documents");
    }
    return validDocuments;
  }

  /**
   * Computes the name and description to set on the reduced document based on whether or not we're updating a
   * document or creating a new one.
   * @param baseRecordName  used in computing the names
   * @param isTableUpdate   Is this table an update to a table or a create?
   * @return left is name, right is description
   */
  Pair<String, String> getDocumentNameAndDescription(String baseRecordName, boolean isTableUpdate) {
    String documentName;
    String documentDescription;
    // The name gets both the record name and this timestamp, while the description gets only the
    // record name.
    String timeStamp = new Timestamp(System.currentTimeMillis()).toString();
    Locale locale = serviceContextProvider.get().getLocale();
    ResourceBundle bundle = BundleUtils.getBundle(
        "appian.system.scripting-functions.resource_appian_internal",
        locale);
    if (isTableUpdate) {
      documentName = BundleUtils.getText(
          bundle,
          UPDATE_SQL_FILE_NAME_KEY,
          new String[] {baseRecordName, timeStamp});
      documentDescription = BundleUtils.getText(
          bundle,
          UPDATE_DESCRIPTION_BUNDLE_KEY,
          new String[] {baseRecordName});
    } else {
      documentName = BundleUtils.getText(
          bundle,
          CREATE_SQL_FILE_NAME_KEY,
          new String[] {baseRecordName, timeStamp});
      documentDescription = BundleUtils.getText(
          bundle,
          CREATE_DESCRIPTION_BUNDLE_KEY,
          new String[] {baseRecordName});
    }
    return Pair.of(documentName, documentDescription);
  }

  /**
   * Gets combined SQL downloaded from the documents
   *
   * @param documentIds          valid document ids
   * @param documentName         name of the doc
   * @param documentDescription  description of the doc
   * @param extendedContentService   ExtendedContentService
   */
  Long getCombinedSql(
      List<Long> documentIds,
      String documentName,
      String documentDescription,
      ExtendedContentService extendedContentService)
      throws IOException, AppianException {
    // Contents are appended in list order with no separator added, so any separation between
    // statements must already be in the documents.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    for (Long documentId : documentIds) {
      byte[] documentContents = getDocumentContents(documentId, extendedContentService);
      bytes.write(documentContents);
    }
    // The combined file is uploaded with the sql extension into the DDL folder, and the returned
    // id belongs to the new document.
    return extendedContentService.upload(
        documentName,
        documentDescription,
        "sql",
        codelessDataModelingDdlFolder.getId(),
        new ByteArrayInputStream(bytes.toByteArray()));
  }

  /**
   * Pull out the byte array representation of the document with the passed in documentId.
   */
  public byte[] getDocumentContents(Long documentId, ExtendedContentService extendedContentService)
      throws IOException, AppianException {
    DocumentMetadata documentMetadata = getDocumentMetadata(documentId, extendedContentService);
    return documentMetadata.getBytes();
  }

  /**
   * Get document metadata for provided document id.
   */
  public DocumentMetadata getDocumentMetadata(Long documentId, ExtendedContentService extendedContentService)
      throws AppianException, IOException {
    // Only the first document returned for the current version is used.
    Document document = extendedContentService.download(documentId, ContentConstants.VERSION_CURRENT, Boolean.TRUE)[0];
    // The stream is closed either way. A read failure is logged with the document id and rethrown.
    try (InputStream inputStream = document.getInputStream()) {
      return new DocumentMetadata(document, IOUtils.toByteArray(inputStream));
    } catch (IOException e) {
      LOG.error("Got an error reading document with id: {" + documentId + "}", e);
      throw e;
    }
  }

  public static class DocumentMetadata {
    private final Document document;
    private final byte[] bytes;

    public DocumentMetadata(Document document, byte[] bytes) {
      this.document = document;
      // copy the array here to help with mutability from external callers
      this.bytes = bytes.clone();
    }

    Document getDocument() {
      return document;
    }

    byte[] getBytes() {
      return bytes;
    }
  }
}
